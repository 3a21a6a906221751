/*
 * A RelativeLayout hosting an ad that records a click on each touch-down. This happens when an ad
 * unit id is set, adConfig is present and its config reports click tracking enabled. It also keeps
 * layout alive when the superclass measure pass throws, by falling back to sizes taken from the
 * measure specs.
 */
package com.lorsaza.gphone.base.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import unnamed.ActivityHelper;
import unnamed.AdClickTracker;
import unnamed.AdHost;
import unnamed.AnalyticsListener;

public final class blAdMobContainerView extends RelativeLayout {
    public String adUnitId;
    public AdHost adConfig;
    public AnalyticsListener adHelper;

    public blAdMobContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Only ACTION_DOWN counts, so one tap with its moves and up produces a single tracked
        // click.
        String unitId = adUnitId;
        if (null != unitId
                && ev.getAction() == MotionEvent.ACTION_DOWN) {
            AdHost config = adConfig;
            if (null != config) {
                Context context = getContext();
                if (config.isClickTrackingEnabled()) {
                    AdClickTracker.trackClick(context);
                }
            }
        }
        // The result always comes from the superclass, so click tracking never changes whether a
        // touch is intercepted from the children.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (final Throwable ex) {
            // Fallback: width is the spec size, and height is the spec size capped at dpToPx(50).
            // For example, a spec height of 300 px with dpToPx(50) returning 150 gives a 150 px
            // tall view. A spec height of 100 px stays 100.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int maxHeight = ActivityHelper.dpToPx(50);
            if (height > maxHeight) {
                height = maxHeight;
            }
            setMeasuredDimension(width, height);
        }
    }
}
