/*
 * Stand-in for Google Mobile Ads' AdLoader and its Builder (native ads). No ad is ever served:
 * each load ends, asynchronously on the main thread, in the AdListener's onAdFailedToLoad with a
 * no-fill error (code 3), so the OnNativeAdLoadedListener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener adListener;

    AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never requests anything, whereas the SDK's loadAd may deliver a native ad.
     */
    public void loadAd(AdRequest adRequest) {
        postNoFill();
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        postNoFill();
    }

    private void postNoFill() {
        if (adListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(
                LoadAdError.noFill()));
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * Context and unit id are ignored here, though the SDK's builder uses both.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            // No native ad is ever delivered, so the listener is not kept.
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
