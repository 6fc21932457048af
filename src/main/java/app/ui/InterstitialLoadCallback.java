/*
 * Receives interstitial load results for an AdActivity. A failure clears manager.interstitialAd. A
 * loaded ad is stored there, cast to Ba, and given a d_2 callback built from the manager, attached
 * to its c client through ContentCallbackProxy.
 */
package app.ui;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.Ba;

import adload.LoadError;
import interstitial.Interstitial;
import interstitial.InterstitialLoadListener;
import logging.AdLog;
import remote.ContentCallbackProxy;
import remote.RemoteAdClient;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialLoadCallback extends InterstitialLoadListener
{
  public final AdActivity manager;

  public InterstitialLoadCallback(AdActivity manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onAdFailedToLoad(LoadError adError)
  {
    manager.interstitialAd = null;
  }

  @Override
  public final void onAdLoaded(Object obj)
  {
    Interstitial interstitialAd = (Interstitial)obj;
    Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
    manager.interstitialAd = interstitialAd;
    com.google.ads.mediation.d_2 callback = new com.google.ads.mediation.d_2(manager);
    Ba ba = (Ba)interstitialAd;
    // A RemoteException is logged with AdLog.warn and not rethrown, so the ad stays stored.
    try
    {
      RemoteAdClient client = ba.c;
      if(client != null)
        client.setContentCallback(new ContentCallbackProxy(callback));
    }
    catch(RemoteException e)
    {
      AdLog.warn("#007 Could not call remote method.", e);
    }
  }
}
