/*
 * Click listener that sends a VIEW intent for the developer's page in the Play Store, starting it
 * from the activity that the given settings dialog returns from getActivity().
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OurAppClickListener implements View.OnClickListener {
    final SettingsDialog settingsDialog;

    OurAppClickListener(SettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=zaltevik"));
        settingsDialog.getActivity().startActivity(intent);
    }
}
