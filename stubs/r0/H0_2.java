// Stand-in for the ads SDK's context wrapper: holds nothing.
package r0;

import android.content.Context;

public class H0_2 {
    public H0_2(Context c) {}
}
