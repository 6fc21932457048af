// Stand-in for the ads SDK's initialisation singleton: records state only, no network.
package r0;

import android.content.Context;

public class J0_2 {
    private static final J0_2 INSTANCE = new J0_2();
    public final Object a = new Object();
    public final Object e = new Object();
    public final K0 f = new K0();
    public final Object g = new Object();
    public boolean c, d;

    public static J0_2 c() {
        return INSTANCE;
    }

    public void b(Context ctx) {}

    public void a() {
        d = true;
        c = false;
    }
}
