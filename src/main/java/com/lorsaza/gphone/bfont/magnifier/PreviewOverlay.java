/*
 * Lies over the preview as a touch and drawing layer. onTouchEvent passes each event to the scale
 * detector first, and to the tap detector only when no pinch is under way; both report to the same
 * MagnifierGestureListener. The ZoomIndicator child fills the overlay and starts hidden.
 * moveOutline stores where the focus square goes, and onDraw draws it from those fields.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Lies over the camera preview: takes the taps and pinches (through its gesture tracker), holds the
 * zoom ring and draws the focus outline where the user tapped, or in the middle.
 */
public final class PreviewOverlay extends FrameLayout {
	public List<Integer> zoomRatios;
	public final ZoomIndicator zoomIndicator;
	public final MagnifierGestureListener gestureTracker;
	public final Paint outlinePaint;
	/**
	 * Side of the focus square: 64 dp in pixels.
	 */
	public final float outlineSize;
	public boolean outlineVisible;
	/**
	 * -1 places the outline in the middle of the view.
	 */
	public int outlineX = -1;
	public int outlineY = -1;

	public PreviewOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A FrameLayout skips onDraw by default; without this call the outline would never be
		// drawn.
		setWillNotDraw(false);
		final float density = context.getResources().getDisplayMetrics().density;
		outlineSize = 64 * density;
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(2 * density);

		zoomIndicator = new ZoomIndicator(context);
		zoomIndicator.setVisibility(View.INVISIBLE);
		addView(zoomIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		gestureTracker = new MagnifierGestureListener();
		// One listener object handles both the tap and the pinch detectors and can reach the zoom
		// ring.
		gestureTracker.zoomIndicator = zoomIndicator;
		gestureTracker.gestureDetector = new GestureDetector(context, gestureTracker);
		gestureTracker.scaleDetector = new ScaleGestureDetector(context, gestureTracker);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Stored before the detectors run, so the tracker's callbacks can read the event being
		// handled.
		gestureTracker.lastTouchEvent = event;
		gestureTracker.scaleDetector.onTouchEvent(event);
		// While a pinch is under way, taps and scrolls are not passed on, so a zoom gesture is not
		// also taken as a tap.
		if (!gestureTracker.scaleDetector.isInProgress()) {
			gestureTracker.gestureDetector.onTouchEvent(event);
		}
		// Every event is consumed so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * Shows the focus outline at (x, y), or in the middle when x or y is negative; visible false
	 * hides it.
	 */
	public final void moveOutline(int x, boolean visible, int y) {
		outlineVisible = visible;
		outlineX = x;
		outlineY = y;
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!outlineVisible) {
			return;
		}
		// If either coordinate is negative, both are ignored and the square is centred.
		final float cx = outlineX < 0 || outlineY < 0 ? getWidth() / 2f : outlineX;
		final float cy = outlineX < 0 || outlineY < 0 ? getHeight() / 2f : outlineY;
		final float half = outlineSize / 2;
		canvas.drawRect(cx - half, cy - half, cx + half, cy + half, outlinePaint);
	}
}
