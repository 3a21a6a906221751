/*
 * Stand-in for Google Mobile Ads' AdLoadCallback: the load result of a full-screen ad (rewarded,
 * app open). Loads of this stand-in only ever call onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
