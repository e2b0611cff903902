/*
 * Runnable run once the puzzle fragment's transaction commits, when the frame layout exists. It
 * creates a settings image button wired to SettingsButtonClickListener and adds it at the top end
 * corner of that layout.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

class SettingsButtonInstaller implements Runnable {
    final MainActivity activity;

    SettingsButtonInstaller(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FrameLayout surfaceLayout = activity.findViewById(R.id.layoutsurface);
        ImageButton imageButton = new ImageButton(activity.getApplicationContext());
        imageButton.setOnClickListener(new SettingsButtonClickListener(this));
        FrameLayout.LayoutParams imageButtonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setAdjustViewBounds(true);
        // Density turns dp into pixels: at density 2.0, the 45 dp sides become 90 px and the 1 dp
        // margins become 2 px.
        float scale = activity.getResources().getDisplayMetrics().density;
        int width = 45;
        int height = 45;
        imageButtonLayoutParams.height = (int) (height * scale);
        imageButtonLayoutParams.width = (int) (width * scale);
        // With no vertical gravity given, FrameLayout places the button at the top, so END puts it
        // in the top corner on the end side.
        imageButtonLayoutParams.gravity = Gravity.END;
        imageButtonLayoutParams.topMargin = (int) (1 * scale);
        imageButtonLayoutParams.rightMargin = (int) (1 * scale);
        imageButton.setBackgroundResource(R.drawable.button_selector_settings);

        surfaceLayout.addView(imageButton, imageButtonLayoutParams);
    }
}
