// Stand-in for the ad service's full-screen ad (plain stand-in; no ads are fetched or shown): a
// request makes it loaded, and showing it uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.v("InterstitialAd", "show " + adUnitId);
        loaded = false;
    }
}
