// Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt here, so no ad ever loads.
package com.google.android.gms.ads;

/** Hears about an ad's life; every method does nothing. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
