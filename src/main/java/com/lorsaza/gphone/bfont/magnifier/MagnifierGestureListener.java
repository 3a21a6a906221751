/*
 * Turns pinch and tap gestures on the magnifier into zoom and focus-style requests. A pinch
 * changes the integer zoom on zoomIndicator, maps it to a camera zoom index, applies and saves
 * that index on the CameraView, and updates the overlay's zoom readout. A single tap, while the
 * camera state is 1, posts the tap coordinates to the window's UI handler, and the end of a pinch
 * posts the same message with -1, -1. The fields are wired in from outside. lastTouchEvent must
 * hold the current touch before a pinch begins, and target and the indicator's listener must be
 * MagnifierWnd instances, since both are cast to it.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.preference.PreferenceManager;

import java.util.List;

public final class MagnifierGestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    public boolean isDragging;
    public boolean zoomEnabled;
    public MagnifierTarget target;
    /**
     * Must be set to the latest touch before a pinch starts, because onScaleBegin copies it to
     * cancel the plain gesture detector.
     */
    public MotionEvent lastTouchEvent;
    public ZoomIndicator zoomIndicator;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Fraction of the zoom dropped by the int cast, carried into the next onScale call; it is kept
     * at zero or above.
     */
    private float zoomRemainder;

    /**
     * Empty marker type; the code casts every instance to MagnifierWnd before using it.
     */
    public interface MagnifierTarget {
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        ZoomIndicator indicator = zoomIndicator;
        float scaleFactor = detector.getScaleFactor();
        // Squaring the per-event factor makes pinching more responsive, and the int cast drops the
        // fraction, which is carried into the next event, e.g. zoom 10 with factor 1.1 gives 12.1,
        // which becomes 12 with 0.1 kept.
        float exact = (indicator.zoom + zoomRemainder) * scaleFactor * scaleFactor;
        float zoom = (int) exact;
        float minZoom = indicator.minZoom;
        // Clamps the whole zoom into [minZoom, maxZoom].
        float atLeastMin = Math.max(minZoom, zoom);
        float clamped = Math.min(indicator.maxZoom, atLeastMin);
        // The remainder is measured against the exact value capped at maxZoom, so nothing builds
        // up at either limit: with max 20 and exact 21.5 it is 20 - 20 = 0, and with min 5 and
        // exact 3.2 it is 3.2 - 5, floored to 0.
        zoomRemainder = Math.max(0f, Math.min(indicator.maxZoom, exact) - (int) clamped);
        MagnifierTarget listener = indicator.listener;
        if (null != listener) {
            int newZoom = (int) clamped;
            // The camera and preferences are touched only when the whole zoom actually changes,
            // not on every scale event.
            if (newZoom != indicator.zoom) {
                indicator.zoom = newZoom;
                float maxZoom = indicator.maxZoom;
                // Skips the mapping when the range is empty, which would otherwise divide by zero.
                if (maxZoom != minZoom) {
                    // Maps the zoom linearly onto the step range, e.g. min 1, max 11, 100 steps
                    // and zoom 6 give (6 - 1) * 100 / 10 = 50.
                    int zoomIndex = (int) ((newZoom - minZoom) * indicator.zoomSteps / (maxZoom - minZoom));
                    MagnifierWnd wnd = (MagnifierWnd) listener;
                    CameraView cv = wnd.mCameraView;
                    if (null != cv) {
                        cv.zoomIndex = zoomIndex;
                        cv.applyZoom();
                        Context context = cv.getContext();
                        // Saves the index as read back from the view after applyZoom, under the
                        // key "mag_zoom".
                        int savedIndex = cv.zoomIndex;
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putInt("mag_zoom", savedIndex);
                        editor.apply();
                    }
                    PreviewOverlay overlay = wnd.mPreviewOverlay;
                    List<Integer> ratios = overlay.zoomRatios;
                    if (null != ratios) {
                        // An index outside the ratio list falls back to the first ratio instead of
                        // throwing.
                        int index = zoomIndex < 0 || zoomIndex >= ratios.size() ? 0 : zoomIndex;
                        int ratio = overlay.zoomRatios.get(index).intValue();
                        ZoomIndicator overlayIndicator = overlay.zoomIndicator;
                        // ratio is in hundredths; shown as whole and tenths digits
                        int tenths = ratio / 10;
                        overlayIndicator.zoomWhole = tenths / 10;
                        overlayIndicator.zoomTenths = tenths % 10;
                    }
                }
            }
        }
        // Redraws on every scale event, even when the zoom did not change.
        indicator.invalidate();
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        GestureDetector det = gestureDetector;
        // A second finger makes this a pinch, so a cancel copied from the last touch makes the
        // gesture detector drop any tap or press it was tracking.
        MotionEvent evt = MotionEvent.obtain(lastTouchEvent);
        evt.setAction(MotionEvent.ACTION_CANCEL);
        det.onTouchEvent(evt);
        // Returning false here rejects the scale gesture while zoom is not enabled, so onScale
        // never runs for it.
        if (!zoomEnabled) {
            return false;
        }
        View mv = zoomIndicator;

        // Shown only for the length of the pinch; onScaleEnd hides it again.
        mv.setVisibility(View.VISIBLE);
        mv.invalidate();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        zoomIndicator.setVisibility(View.INVISIBLE);
        MagnifierWnd wnd = (MagnifierWnd) target;
        Handler handler = wnd.mUiHandler;
        if (null != handler) {
            handler.removeMessages(102);
            handler.sendMessage(Message.obtain(handler, 102, -1, -1));

            int DELAY = 1000;
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, DELAY);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        MagnifierTarget t = target;
        float x = e.getX();
        float y = e.getY();
        MagnifierWnd wnd = (MagnifierWnd) t;
        CameraView cv = wnd.mCameraView;
        if (null != cv && 1 == cv.state) {
            Handler handler = wnd.mUiHandler;

            if (null != handler) {
                handler.removeMessages(102);
                handler.sendMessage(Message.obtain(handler, 102, (int) x, (int) y));

                int DELAY = 1000;
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, DELAY);
            }
        }

        return true;
    }
}
