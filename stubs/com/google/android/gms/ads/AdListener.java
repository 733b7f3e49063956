/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which can't run here:
 * the callbacks of banners and interstitials, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
