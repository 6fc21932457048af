// Stand-in for the billing library's purchase: its product ids.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;

    public Purchase(List<String> products) {
        this.products = products;
    }

    public List<String> a() {
        return products;
    }
}
