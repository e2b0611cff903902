/*
 * Forwards a click to MainActivity.onRateYes with the settings dialog; the dialog's activity must
 * be a MainActivity for the cast and call to work.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.view.View;

class RateClickListener implements View.OnClickListener {
    final SettingsDialog settingsDialog;

    RateClickListener(SettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) settingsDialog.getActivity()).onRateYes(settingsDialog);
    }
}
