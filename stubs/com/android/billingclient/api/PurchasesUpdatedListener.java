// Stand-in for the billing library's purchase update listener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void handlePurchaseResult(BillingResult result, List<Purchase> purchases);
}
