// Stand-in for the billing library's client: no store, billing unavailable, nothing purchased.
package com.android.billingclient.api;

import A.b_2;
import V.g_2;
import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context c) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener l) {
        // Answers at once with code 3, billing unavailable, where the real client binds to the
        // Play service and calls back later.
        l.onBillingSetupFinished(new BillingResult(3));
    }

    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener l) {
        List<g_2> details = new ArrayList<>();
        for (String id : productIds) {
            details.add(new g_2(id));
        }
        l.onProductDetailsResponse(new BillingResult(0), details);
    }

    public void queryPurchasesAsync(PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(new BillingResult(0), new ArrayList<>());
    }

    public BillingResult launchBillingFlow(Activity a, b_2 params) {
        return new BillingResult(3);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
