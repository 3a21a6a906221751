/*
 * Stand-in for Google Mobile Ads' RewardedAdLoadCallback (see RewardedAd.load).
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
