/*
 * Invisible window that asks for the camera permission and then opens the magnifier. onCreate
 * shows an empty frame, creates the permission requester with the camera permission and its
 * explanation text, and starts the request. Results from the permission dialog and from the
 * settings screen go to the requester first, and reach the superclass only when it does not handle
 * them. A denial reported with extra 1 closes the window.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.Manifest.permission;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import com.lorsaza.gphone.bfont.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdHost;
import unnamed.BaseActivity;
import unnamed.MethodIntArrayMarker;
import unnamed.PermissionRequester;

public final class MagnifierPermissionWndV23 extends BaseActivity implements PermissionRequester.PermissionCallbacks {
	public PermissionRequester permissionHelper;

	@Override
	public final AdHost CreateAdManager() {
		// No ads are shown in this window.
		return null;
	}

	@MethodIntArrayMarker(1)
	public void OpenMagnifierWnd() {
		MagnifierWnd.launch(this);
		// Finishing after the launch keeps this window out of the back stack.
		finish();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((null == permissionHelper) || !permissionHelper.onSettingsResult(requestCode))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		// The requester is created once per instance, but the request is retried on every create.
		if (null == permissionHelper) {
			final ArrayMap<String, CharSequence> permissions = new ArrayMap<>();
			permissions.put(permission.CAMERA, getString(R.string.perm_camera));
			permissionHelper = PermissionRequester.newInstance(this, 100,
					1, true, permissions, permission.CAMERA);
		}
		permissionHelper.retryRequest();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		if ((null == permissionHelper) || !permissionHelper.onRequestPermissionsResult2(requestCode, permissions, grantResults))
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onPermissionsGranted(ArrayList permissions) {
	}

	@Override
	public final void onPermissionsDenied(List permissions, int extra) {
		// Other extra values keep the window open.
		if (1 == extra)
			finish();
	}
}
