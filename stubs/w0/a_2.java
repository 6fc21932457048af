// Stand-in for the ads SDK's interstitial ad: loads at once, no network.
package w0;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.internal.ads.Ba;
import interstitial.InterstitialLoadListener;
import l0.e_2;

public abstract class a_2 {
    public abstract void b(Activity activity);

    public static void a(Context c, String adUnitId, e_2 request, InterstitialLoadListener listener) {
        listener.onAdLoaded(new Ba());
    }
}
