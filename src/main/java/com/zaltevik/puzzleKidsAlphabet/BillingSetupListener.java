/*
 * Handles the result of the billing client's connection attempt. On an OK response it asks for the
 * product's details and then goes through the in-app purchases already on record. If any purchase
 * id matches the configured product id, the app switches to ad-free mode.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;

import java.util.List;

class BillingSetupListener implements BillingClientStateListener {
    final MainActivity activity;

    BillingSetupListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingSetupFinished(int billingResponseCode) {
        if (billingResponseCode == BillingClient.BillingResponse.OK) {
            activity.querySkuDetails();
            // The result is checked for null before use, so a missing list just skips the restore
            // of the ad-free state.
            List<Purchase> list = activity.queryPurchases();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Purchase purchase =  list.get(i);
                    String ss = purchase.d();
                    Log.v("skpzgmtt", "purchaseID = " + ss);
                    // Several matching purchases each call updateAdFreeState; repeat calls only
                    // set the same flag again, because the banner is hidden only on the first
                    // switch.
                    if (TextUtils.equals(activity.purchaseManager.getSkuId(), ss)) {
                        activity.updateAdFreeState();
                    }
                }
            }
        }

    }
}
