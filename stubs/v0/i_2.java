// Stand-in for the ads SDK's logger: writes to android.util.Log with tag "Ads".
package v0;

import android.util.Log;

public class i_2 {
    public static void j(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }

    public static void d(String msg) {
        Log.d("Ads", msg);
    }
}
