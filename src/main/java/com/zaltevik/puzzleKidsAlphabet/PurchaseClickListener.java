/*
 * On a click, starts the purchase flow for the product id that the settings dialog's
 * PurchaseManager holds; the cast assumes the dialog's host is MainActivity.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.view.View;

class PurchaseClickListener implements View.OnClickListener {
    final SettingsDialog settingsDialog;

    PurchaseClickListener(SettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onClick(View v) {
        String s = settingsDialog.purchaseManager.getSkuId();
        ((MainActivity) settingsDialog.getActivity()).purchaseItem(s);
    }
}
