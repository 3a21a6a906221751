/*
 * A DrawerLayout that gates all touch handling on a touchEnabled flag kept in step with
 * setEnabled. It also shields drawing and touch dispatch from exceptions thrown by the superclass.
 * A draw failure is reported through BaseApplication and the child is skipped for that frame.
 * Touch failures are swallowed silently.
 */
package com.lorsaza.gphone.base.appdrawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import unnamed.BaseApplication;

public class blBaseDrawerLayout extends DrawerLayout {
    /**
     * Read by both touch methods; it is written only through setEnabled, which the constructor
     * calls with true.
     */
    public boolean touchEnabled;

    public blBaseDrawerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        /* block all touch if disabled */
        setEnabled(true);
    }

    @Override
    public final boolean drawChild(final Canvas canvas, final View child,
                                   final long drawingTime) {
        try {
            return super.drawChild(canvas, child, drawingTime);
        } catch (final Throwable ex) {
            BaseApplication.getInstance().reportException(Thread.currentThread(), ex);
            // False tells the framework this child issued no invalidate, so one throwing child
            // does not abort drawing of the others.
            return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        // When disabled or when the superclass throws, nothing is intercepted and events go
        // straight to the children.
        boolean ret = false;
        if (touchEnabled) {
            try {
                ret = super.onInterceptTouchEvent(ev);
            } catch (final Throwable ignored) {
            }
        }
        return ret;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(final MotionEvent ev) {
        boolean ret = false;
        if (touchEnabled) {
            try {
                // The superclass result is ignored. While enabled, the event is reported as
                // consumed even if the drawer did not handle it, but if the superclass throws,
                // false is returned.
                super.onTouchEvent(ev);
                ret = true;
            } catch (final Throwable ignored) {
            }
        }
        return ret;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is set before the superclass call, so the touch methods see the new state.
        this.touchEnabled = enabled;
        super.setEnabled(enabled);
    }
}
