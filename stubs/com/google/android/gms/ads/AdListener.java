// Stand-in for the ad service's listener (plain stand-in; no ads are fetched): the callbacks that
// the app overrides, under the short names its callers use.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad left the application. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    /** The ad was opened. */
    public void e() {
    }
}
