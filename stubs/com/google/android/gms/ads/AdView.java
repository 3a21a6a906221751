/*
 * Stand-in for Google Mobile Ads' AdView: a real, empty view. No ad is ever served, so every
 * loadAd ends, asynchronously on the main thread, in the listener's onAdFailedToLoad with a
 * no-fill error (code 3), as the SDK does when no ad is available. Nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // Nothing is requested, so the unit id is not kept.
    }

    public void setAdSize(AdSize adSize) {
        // The view stays empty, so the size is not kept.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (!destroyed && listener != null) {
                listener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Only silences pending no-fill callbacks, whereas the SDK's destroy also releases the ad.
     */
    public void destroy() {
        destroyed = true;
    }
}
