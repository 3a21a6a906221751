/*
 * Stand-in for Google Mobile Ads' AdMobAdapter. Only its class is used, as the key of the network
 * extras bundle added to an ad request (AdRequest.Builder.addNetworkExtrasBundle).
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
