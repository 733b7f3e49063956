/*
 * Stand-in for Google Mobile Ads' reward.RewardedVideoAd (com.google.android.gms.ads), which can't
 * run here; MobileAds hands out the stand-in's one instance.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();
}
