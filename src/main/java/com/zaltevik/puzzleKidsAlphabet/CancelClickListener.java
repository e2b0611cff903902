/*
 * Dialog button handler that closes the settings dialog it was built with, whichever button the
 * click comes from.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SettingsDialog settingsDialog;

    CancelClickListener(SettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingsDialog.dismiss();
    }
}
