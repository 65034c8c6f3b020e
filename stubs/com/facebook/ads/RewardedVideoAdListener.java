/*
 * Stand-in for the Audience Network's RewardedVideoAdListener: the ad events plus the end of the
 * video and its closing.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
