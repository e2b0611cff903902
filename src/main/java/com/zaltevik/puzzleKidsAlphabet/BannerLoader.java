/*
 * Runnable that, when run, builds an ad request with a test device id added and loads it into the
 * activity's banner view; MainActivity.onPieceLocked posts it with a delay.
 */
package com.zaltevik.puzzleKidsAlphabet;

import com.google.android.gms.ads.AdRequest;

class BannerLoader implements Runnable {
    final MainActivity activity;

    BannerLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        activity.bannerView.loadAd(builder.build());
    }
}
