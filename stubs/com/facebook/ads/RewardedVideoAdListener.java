/*
 * Stand-in for Facebook Audience Network's RewardedVideoAdListener (com.facebook.ads), which
 * can't run here.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
