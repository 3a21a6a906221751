/*
 * Launches and builds a native-ad dialog activity. startFromView puts the ad model in a static
 * pending slot and starts the activity, with a shared-element scene transition from the tapped
 * view when one is given. onCreate applies the ad theme and lets the base dialog set itself up,
 * and the base then asks createContentView for the layout. That layout is a container holding a
 * unified trigger layout, and its ad panel receives either a big-image or a no-big-image layout.
 */
package com.lorsaza.gphone.bfont.NativeAd;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.lorsaza.gphone.bfont.R;

import android.app.Activity;
import unnamed.ActivityHelper;
import unnamed.AdArgs;
import unnamed.AdDialogBase;
import unnamed.ColorCornerTransition;
import unnamed.NativeAd;
import unnamed.ViewUtils;

public final class NativeAdDlgWnd extends AdDialogBase {
	///////////////////////////////////////////////////////////////////////////
	// utils
	///////////////////////////////////////////////////////////////////////////
	public static void startFromView(Activity owner, NativeAd model, View fromView) {
		int containerBgColor;
		if (AdArgs.isDarkTheme(owner)) {
			containerBgColor = ContextCompat.getColor(owner, R.color.bl_ad_native_dlg_wnd_container_bg_dark);
		} else {
			containerBgColor = ContextCompat.getColor(owner, R.color.bl_ad_native_dlg_wnd_container_bg_light);
		}
		// The corner radius is half the source view's height, using integer division. For example,
		// a view 97 high gives 48. With no source view the radius is 0, and it is not put into the
		// intent.
		int containerBgRadius = fromView == null ? 0 : fromView.getHeight() / 2;
		// A launch is refused while a model is already pending or sActive is set, so these statics
		// hold at most one request. The colour and radius above are computed even when this
		// returns.
		if (sPendingModel != null || sActive) {
			return;
		}
		sPendingModel = model;
		final Intent i = new Intent(owner, NativeAdDlgWnd.class);
		if (fromView != null) {
			@SuppressWarnings("unused")
			int opt = ColorCornerTransition.DEFAULT_FLAGS;
			i.putExtra("EXTRA_SHARED_ELEMENT_START_COLOR", containerBgColor);
			i.putExtra("EXTRA_SHARED_ELEMENT_START_CORNER_RADIUS", containerBgRadius);
			final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(owner, new Pair<>(fromView, "trans_dlg_wnd"));
			ContextCompat.startActivity(owner, i, options.toBundle());
		} else {
			owner.startActivity(i);
		}
	}
	///////////////////////////////////////////////////////////////////////////
	// work
	///////////////////////////////////////////////////////////////////////////
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    int theme = AdArgs.getThemeResId(this);
		setTheme(theme);
	    // The theme must be set before super.onCreate so that the base class builds its views with
	    // it.
	    super.onCreate(savedInstanceState);
	    initAdDialog();
	}
	///////////////////////////////////////////////////////////////////////////
	// impl
	///////////////////////////////////////////////////////////////////////////
	@Override
	public final ViewGroup createContentView(LayoutInflater inflater, ViewGroup parent,
			final NativeAd model) {
		ViewGroup xltAdContainer = (ViewGroup) inflater.inflate(R.layout.ad_native_container, parent, false);
		inflater.inflate(R.layout.ad_native_trigger_unified, xltAdContainer, true);
		final ViewGroup xltAdPanel = ViewUtils.findViewByIdOrNull(xltAdContainer, R.id.ad_panel);
		final Point size = new Point();
		ActivityHelper.getDisplaySize(this, size);
		// The big-image layout needs an image or media and a display height of at least 456 as
		// reported by getDisplaySize. For example, 456 picks it and 455 does not.
		boolean bYes = (model.hasImage() || model.hasMedia()) && size.y >= 456;
		int unique = bYes ? R.layout.ad_native_trigger_big_image : R.layout.ad_native_trigger_no_big_image;
		inflater.inflate(unique, xltAdPanel, true);
		return xltAdContainer;
	}
}
