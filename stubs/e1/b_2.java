// Stand-in for the Play review info: an intent and a no-screen flag.
package e1;

import android.app.PendingIntent;

public class b_2 {
    public PendingIntent i;
    public boolean j;

    public b_2(PendingIntent i, boolean j) {
        this.i = i;
        this.j = j;
    }
}
