/*
 * On a click, shows the activity's settings dialog; the isAdded check avoids showing the same
 * fragment again while it is up, which would throw.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.util.Log;
import android.view.View;

class SettingsButtonClickListener implements View.OnClickListener {
    final SettingsButtonInstaller installer;

    SettingsButtonClickListener(SettingsButtonInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onClick(View v) {
        Log.v("skpzgmtt", "click Settings");
        if (!installer.activity.settingsDialog.isAdded())
            installer.activity.settingsDialog.show(installer.activity.getFragmentManager(), "dialogSettings");
    }
}
