/*
 * Activity that only shows the bounded image view test layout; CreateAdManager returns null, so no
 * ad manager is created for it.
 */
package com.lorsaza.gphone.bfont;

import android.os.Bundle;

import unnamed.AdHost;
import unnamed.BaseFragmentActivity;

public final class TestBoundedImageViewWnd extends BaseFragmentActivity {
	@Override
	public final AdHost CreateAdManager() {
		return null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.test_bounded_image_view_wnd);
	}
}
