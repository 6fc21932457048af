// Stand-in for the ads SDK's ad overlay state: holds the click signal holder.
package q0;

import com.google.android.gms.internal.ads.u5;

public class i_2 {
    public u5 p;
}
