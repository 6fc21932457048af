// Stand-in for the ads SDK's loaded interstitial: showing it opens nothing.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import interstitial.Interstitial;
import remote.RemoteAdClient;

public class Ba extends Interstitial {
    public RemoteAdClient c = new RemoteAdClient();

    @Override
    public void b(Activity activity) {}
}
