package com.lorsaza.gphone.base.gab.wnd;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import unnamed.LayoutNotifier;
import unnamed.ViewUtils;

// Tracks the target view's offset inside its parent while the layout changes or scrolls
final class ObserveViewScrollingHelper implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener, LifecycleObserver, LayoutNotifier.Listener {

	private LifecycleOwner owner;
	private View target;
	private ViewGroup parent;
	/** Reusable rectangle for view bounds */
	private Rect visibleRect = new Rect();
	/**
	 * Offset divided by the parent's top, clamped to the range -1 to 1.
	 */
	private float scrollRatio;
	private int lastOffset, cachedHeight;
	private LayoutNotifier listener;

	@Override
	public void onGlobalLayout() {
		updateScrollRatio();
	}

	@Override
	public void onScrollChanged() {
		updateScrollRatio();
	}

	@Override
	public void onLayoutChanged() {
		updateScrollRatio();
	}

	private void updateScrollRatio() {
		ViewUtils.getVisibleRect(target, visibleRect);

		final int rTop = visibleRect.top;
		final int rBottom = visibleRect.bottom;
		// Returns without change while the target is not visible, keeping the last ratio.
		if (rTop <= 0 || rBottom <= 0) {
			return;
		}

		// A cached height of zero or less means none is cached, so the parent's visible top is used
		// instead.
		int h = cachedHeight;
		if (h <= 0) {
			ViewUtils.getVisibleRect(parent, visibleRect);
			h = visibleRect.top;
		}
		if (h <= 0) {
			return;
		}

		/** The offset does not include the view's translation */
		ViewUtils.getRectInGroup(parent, target, visibleRect);
		final int offset = visibleRect.top - (int) target.getTranslationY();

		// For example, an offset of 150 with h of 300 gives 0.5; an offset of 600 gives 2, clamped
		// to 1.
		float f = (float) offset / h;
		/** Normalize */
		final float r = Math.max(-1, Math.min(1, f));
		if (offset != lastOffset || r != scrollRatio) {
			lastOffset = offset;
			scrollRatio = r;
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void OnDestroy(LifecycleOwner owner) {
		// Removing every listener on destroy keeps the tree observer and notifier from holding
		// this helper after the owner is gone.
		owner.getLifecycle().removeObserver(this);
		final ViewTreeObserver vto = target.getViewTreeObserver();
		// A dead tree observer throws on removal, so removal is skipped then.
		if (vto.isAlive()) {
			vto.removeOnScrollChangedListener(this);
			vto.removeOnGlobalLayoutListener(this);
		}
		if (null != listener) {
			listener.removeListener(this);
		}
	}
}
