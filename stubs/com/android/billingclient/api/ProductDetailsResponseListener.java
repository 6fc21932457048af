// Stand-in for the billing library's product details listener.
package com.android.billingclient.api;

import V.g_2;
import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult r, List<g_2> details);
}
