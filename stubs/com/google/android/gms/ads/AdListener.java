/*
 * Stand-in for Google Mobile Ads' AdListener: the callbacks of a banner or native ad load. Loads
 * of this stand-in only ever call onAdFailedToLoad; the other callbacks are the SDK's no-op
 * defaults.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
