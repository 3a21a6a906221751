/*
 * Draws the pinch-zoom ring: fixed inner and outer circles at minZoom and maxZoom, a moving circle
 * at zoom and a label like "1.5x" in the centre. onSizeChanged works out the track from the view
 * size and moves the current radius so it keeps its relative place; other code sets zoom,
 * zoomWhole and zoomTenths and then has the view redrawn.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The zoom ring shown while pinching: a circle whose radius (zoom) moves between minZoom and
 * maxZoom, mapped onto the camera's zoomSteps, with the zoom ratio written in its middle.
 */
public final class ZoomIndicator extends View {
	public MagnifierGestureListener.MagnifierTarget listener;
	/**
	 * Current ring radius in whole pixels, kept between minZoom and maxZoom by onSizeChanged.
	 */
	public int zoom;
	public float minZoom;
	public float maxZoom;
	public int zoomSteps;
	/**
	 * The label reads zoomWhole.zoomTenths, for example 1 and 5 give "1.5x"; it starts at "1.0x".
	 */
	public int zoomWhole = 1;
	public int zoomTenths;
	public final Paint ringPaint;
	public final Paint textPaint;

	public ZoomIndicator(Context context) {
		super(context);
		final float density = context.getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(Color.WHITE);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2 * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(24 * density);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		final float oldMin = minZoom;
		final float oldMax = maxZoom;
		// whole pixels: the gesture counts the ring in whole pixels, so the largest ring reaches the
		// camera's last zoom step
		minZoom = (int) (48 * getResources().getDisplayMetrics().density);
		// For example, at density 2 minZoom is 96, and a 1080x1920 view gives maxZoom 540 - 24 =
		// 516; it is never below minZoom.
		maxZoom = Math.max(minZoom, (int) (Math.min(w, h) / 2f - minZoom / 4));
		// The ring keeps its place on the track when the view changes size.
		if (oldMax > oldMin) {
			// For example, a radius of 306 on the old track 96..516 sits halfway; on a new track
			// 96..400 it becomes 96 + 210 * 304 / 420 = 248.
			zoom = (int) (minZoom + (zoom - oldMin) * (maxZoom - minZoom) / (oldMax - oldMin));
		} else {
			// On the first sizing both old bounds are 0, so the ring starts at the inner circle.
			zoom = (int) minZoom;
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final float cx = getWidth() / 2f;
		final float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, minZoom, ringPaint);
		canvas.drawCircle(cx, cy, maxZoom, ringPaint);
		canvas.drawCircle(cx, cy, zoom, ringPaint);
		// Moving the baseline by half of ascent plus descent centres the text vertically on cy.
		canvas.drawText(zoomWhole + "." + zoomTenths + "x", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
