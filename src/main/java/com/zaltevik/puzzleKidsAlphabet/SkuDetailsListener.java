/*
 * Stores the product details returned by the billing client in the activity's skuDetailsMap, keyed
 * by each entry's own id, so purchaseItem can start a flow; a non-OK response leaves the map
 * unchanged.
 */
package com.zaltevik.puzzleKidsAlphabet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {
    final MainActivity activity;

    SkuDetailsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        if(responseCode == BillingClient.BillingResponse.OK) {
            // The list is used without a null check once the code is OK.
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.a();
                activity.skuDetailsMap.put(sku, skuDetails);
            }
        }
    }
}
