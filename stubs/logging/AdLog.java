// Stand-in for the ads SDK's warning logger: writes to android.util.Log.
package logging;

import android.util.Log;

public class AdLog {
    public static void warn(String msg, Throwable t) {
        Log.w("Ads", msg, t);
    }
}
