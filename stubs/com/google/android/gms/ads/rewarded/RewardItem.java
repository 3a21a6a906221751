/*
 * Stand-in for Google Mobile Ads' RewardItem. No rewarded ad is ever shown here, so no reward is
 * ever handed out and there is never an instance.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
