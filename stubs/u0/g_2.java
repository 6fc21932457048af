// Stand-in for the ads SDK's context holder.
package u0;

import android.content.Context;

public class g_2 {
    public Context a;
}
