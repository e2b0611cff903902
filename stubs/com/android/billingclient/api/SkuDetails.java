// Stand-in for the billing service's product details (plain stand-in; nothing is charged).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    /** The sku. */
    public String a() {
        return sku;
    }
}
