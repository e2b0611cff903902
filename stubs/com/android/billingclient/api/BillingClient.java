// Stand-in for the billing service (plain stand-in; nothing is charged). Setup always succeeds,
// every asked sku has details, and a purchase flow answers unpaid unless a test's own call to
// setBuyerPays(true) says the buyer pays; a paid sku stays owned on this device.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static boolean buyerPays = false;

    /** For tests only: whether the next purchase flows are paid. */
    public static void setBuyerPays(boolean pays) {
        buyerPays = pays;
    }

    private final SharedPreferences owned;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.owned = context.getApplicationContext().getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once on the calling thread, where the real client connects to the Play
        // service asynchronously.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            details.add(new SkuDetails(sku));
        // Answers synchronously with details for every requested sku, where the real query is
        // asynchronous and lists only products the store knows.
        responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    /** Queries the purchases owned. */
    public Purchase.PurchasesResult a(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : owned.getStringSet(skuType, new HashSet<String>()))
            purchases.add(new Purchase(sku));
        return new Purchase.PurchasesResult(purchases);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown; the flow answers at once and is paid only after
        // setBuyerPays(true), which the real library lacks.
        if (!buyerPays) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.USER_CANCELED;
        }
        String sku = params.skuDetails.a();
        Set<String> skus = new HashSet<>(owned.getStringSet(SkuType.INAPP, new HashSet<String>()));
        skus.add(sku);
        owned.edit().putStringSet(SkuType.INAPP, skus).apply();
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(new Purchase(sku));
        listener.onPurchasesUpdated(BillingResponse.OK, purchases);
        return BillingResponse.OK;
    }
}
