/*
 * Stand-in for Google Mobile Ads' reward.RewardItem (com.google.android.gms.ads), which can't run
 * here: the reward handed to onRewarded. The app reads nothing from it.
 */
package com.google.android.gms.ads.reward;

/**
 * The real RewardItem's getType and getAmount are absent here.
 */
public interface RewardItem {
}
