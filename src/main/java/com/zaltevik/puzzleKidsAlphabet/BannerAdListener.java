package com.zaltevik.puzzleKidsAlphabet;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final MainActivity activity;

    BannerAdListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void a() {
    }

    @Override
    public void c() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        //Code to be executed when an ad request fails.
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        activity.adLoaded = true;
    }

    @Override
    public void e() {
    }

}
