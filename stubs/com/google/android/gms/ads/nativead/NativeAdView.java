/*
 * Stand-in for Google Mobile Ads' NativeAdView: a real FrameLayout that holds a native ad's views.
 * No native ad is ever served here, so the asset views are not registered with anything.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setPriceView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }

    /**
     * Does nothing here, unlike the SDK's destroy, which releases the native ad shown in the view.
     */
    public void destroy() {
    }
}
