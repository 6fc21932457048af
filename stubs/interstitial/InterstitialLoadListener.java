// Stand-in for the ads SDK's interstitial load callback: does nothing by default.
package interstitial;

import adload.LoadError;

public abstract class InterstitialLoadListener {
    public void onAdLoaded(Object ad) {}

    public void onAdFailedToLoad(LoadError error) {}
}
