// Stand-in for the billing library's connection listener.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult r);

    void onBillingServiceDisconnected();
}
