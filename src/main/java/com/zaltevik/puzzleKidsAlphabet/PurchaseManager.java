/*
 * Process-wide singleton that holds the fixed ad-free product id and an in-memory ad-free flag,
 * which starts false and is not saved here; getInstance creates the object on first use.
 */
package com.zaltevik.puzzleKidsAlphabet;

// The ad-free state that MainActivity and the settings dialog share.
class PurchaseManager {
    private static PurchaseManager instance;
    private final String skuId = "ad_free";
    private boolean adFree = false;

    private PurchaseManager() {
    }

    static PurchaseManager getInstance() {
        if (instance == null)
            instance = new PurchaseManager();
        return instance;
    }

    String getSkuId() {
        return skuId;
    }

    boolean isAdFree() {
        return adFree;
    }

    void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }
}
