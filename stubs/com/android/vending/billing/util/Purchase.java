package com.android.vending.billing.util;

/**
 * Part of the in-app billing stand-in (see IabHelper): one purchase.
 * Called by letters: b() order id, c() product id, d() developer payload.
 */
public class Purchase {

    private final String orderId;
    private final String productId;
    private final String developerPayload;

    Purchase(String orderId, String productId, String developerPayload) {
        this.orderId = orderId;
        this.productId = productId;
        this.developerPayload = developerPayload;
    }

    public String b() {
        return orderId;
    }

    public String c() {
        return productId;
    }

    public String d() {
        return developerPayload;
    }
}
