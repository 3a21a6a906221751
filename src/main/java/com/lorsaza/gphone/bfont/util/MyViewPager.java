/*
 * A ViewPager whose swiping can be turned off: while pagingEnabled is false, both touch methods
 * report events as unhandled, so pages never change by touch. Exceptions thrown by the base
 * handlers are caught and likewise reported as unhandled.
 */
package com.lorsaza.gphone.bfont.util;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	private boolean pagingEnabled = true;
	
	public MyViewPager(Context context) {
		this(context, null);
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean fret = false;
		if (this.pagingEnabled) {
			try {
				fret = super.onTouchEvent(event);
			} catch (Throwable t) {
			}
		}
		return fret;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean fret = false;
		// Returning false here leaves touches with the child views instead of claiming them for a
		// page drag.
		if (this.pagingEnabled) {
			try {
				fret = super.onInterceptTouchEvent(event);
			} catch(IllegalArgumentException e) {
			}
		}
		return fret;
	}
}
