// Stand-in for the billing service's setup listener (plain stand-in; nothing is charged).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
