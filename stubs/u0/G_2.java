// Stand-in for the ads SDK's activity launcher: starts the intent directly.
package u0;

import android.content.Context;
import android.content.Intent;

public class G_2 {
    public static void q(Context c, Intent i) {
        c.startActivity(i);
    }
}
