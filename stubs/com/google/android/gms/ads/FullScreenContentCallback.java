/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback: the show callbacks of a full-screen
 * ad. No full-screen ad ever loads here, so none of them is called; they are the SDK's no-op
 * defaults.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
