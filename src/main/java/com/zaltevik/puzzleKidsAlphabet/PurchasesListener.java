/*
 * Receives purchase results from the billing client and calls updateAdFreeState whenever the
 * response is OK and comes with a non-null purchase list.
 */
package com.zaltevik.puzzleKidsAlphabet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

class PurchasesListener implements PurchasesUpdatedListener {
    final MainActivity activity;

    PurchasesListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A null list or any other response code, such as a cancelled flow, leaves the ad state
        // unchanged.
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            activity.updateAdFreeState();
        }
    }
}
