/*
 * Stand-in for the AdMob SDK's RewardItem: the reward handed to onRewarded; the callers read
 * nothing from it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
