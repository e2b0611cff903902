// Stand-in for the billing service's purchase listener (plain stand-in; nothing is charged).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
