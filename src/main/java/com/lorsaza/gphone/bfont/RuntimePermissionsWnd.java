/*
 * Headless activity that asks for the runtime permissions listed in its intent through
 * PermissionRequester, then finishes with RESULT_OK or RESULT_CANCELED. Either way the result
 * carries the requested permissions, grant flags and caller bundle. Callers start it through
 * startPermissionRequest or requestNotificationPermission; both return true without launching when
 * every permission is already held. On Android O and later, a return from a settings screen is
 * held for 800 ms behind a waiting dialog by PermissionHandler and then passed to the requester;
 * below O it is passed on at once.
 */
package com.lorsaza.gphone.bfont;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdHost;
import unnamed.AppSingleton;
import unnamed.BaseActivity;
import unnamed.ErrorLogger;
import unnamed.BaseActivity2;
import unnamed.MiscHelpers;
import unnamed.MethodIntArrayMarker;
import unnamed.PermissionChecker;
import unnamed.ManagePermissionsWnd2;
import unnamed.PermissionRequester;
import unnamed.BaseDialogFragment;
import unnamed.ReviewDialogFragment;

public final class RuntimePermissionsWnd extends BaseActivity implements PermissionRequester.PermissionCallbacks {
	/**
	 * Each extra key is this class name plus a short suffix; the same keys are used in the launch
	 * intent and in the result intent.
	 */
	public static final String EXTRA_PERMISSIONS = MiscHelpers.concatStrings(RuntimePermissionsWnd.class.getName(), ".ps");
	public static final String EXTRA_BUNDLE = MiscHelpers.concatStrings(RuntimePermissionsWnd.class.getName(), ".cd");
	public static final String EXTRA_IS_REQUIRED = MiscHelpers.concatStrings(RuntimePermissionsWnd.class.getName(), ".mg");
	public static final String EXTRA_GRANT_FLAGS = MiscHelpers.concatStrings(RuntimePermissionsWnd.class.getName(), ".pc");

	@MethodIntArrayMarker(-1)
	public void OnRequiredPermissionsGranted() {
		ErrorLogger.show(this, permissions.length + " permissions granted");
		final Intent result = new Intent();
		result.putExtra(EXTRA_PERMISSIONS, permissions);
		result.putExtra(EXTRA_GRANT_FLAGS, grantFlags);
		result.putExtra(EXTRA_BUNDLE, extraBundle);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public final AdHost CreateAdManager() {
		return null;
	}

	@Override
	public final void onPermissionsGranted(ArrayList perms) {
		ErrorLogger.show(this, "granted permissions:" + perms);
	}

	@Override
	public final void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final PermissionHandler handler = this.handler;
			final RuntimePermissionsWnd w = (RuntimePermissionsWnd)handler.getActivity();
			if (w == null) {
				return;
			}
			final BaseDialogFragment dcr;
			if (handler.fragmentTag != null) {
				final Fragment f = w.getSupportFragmentManager().findFragmentByTag(handler.fragmentTag);
				dcr = f instanceof BaseDialogFragment ?
						(BaseDialogFragment) f : null;
			} else {
				dcr = null;
			}
			// The waiting dialog is shown only if none is showing, and its tag is kept so the
			// delayed message or release can dismiss it.
			if (dcr == null) {
				// show a waiting message
				final String msg = w.getString(R.string.bl_waiting);
				final Fragment df = ReviewDialogFragment.newInstance(w, null, msg);
				if (df != null) {
					handler.fragmentTag = df.getTag();
				} else {
					handler.fragmentTag = null;
				}
			}
			// Removing a pending message first means only the latest result reaches the requester;
			// two results within 800 ms deliver just the second.
			handler.removeMessages(PermissionHandler.PENDING_PERM_UPDATE_MSG);
			// arg1 carries requestCode, arg2 resultCode and obj the data; onMessage uses only
			// arg1.
			Message msg = Message.obtain(handler, PermissionHandler.PENDING_PERM_UPDATE_MSG, requestCode, resultCode, data);
			handler.sendMessageDelayed(msg, PermissionHandler.PENDING_PERM_UPDATE_MS);
		} else {
			if (permissionRequester != null) {
				permissionRequester.onSettingsResult(requestCode);
			}
		}
	}

	@Override
	public final void onPermissionsDenied(List perms, int reqCode) {
		ErrorLogger.show(this, "denied permissions:" + perms);
		final Intent result = new Intent();
		result.putExtra(EXTRA_PERMISSIONS, permissions);
		result.putExtra(EXTRA_GRANT_FLAGS, grantFlags);
		result.putExtra(EXTRA_BUNDLE, extraBundle);
		setResult(RESULT_CANCELED, result);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FrameLayout rootLayout = new FrameLayout(this);
		this.setContentView(rootLayout);
		// The result is set to RESULT_CANCELED before anything else, so the early finish on an
		// empty list reports a cancel; the handler keeps only a weak reference to this activity.
		SetBackPressToCloseWndDisabled(true);
		this.setResult(RESULT_CANCELED);
		final PermissionHandler permissionHandler = new PermissionHandler(Looper.getMainLooper());
		permissionHandler.activityRef = new WeakReference<>(this);
		handler = permissionHandler;
		final String[] perms = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		permissions = perms;
		// A missing or empty permission list finishes at once, with no request.
		if ((perms == null) || (perms.length == 0)) {
			finish();
			return;
		}
		for (ManagePermissionsWnd2.PermissionItem pi : ManagePermissionsWnd2.Companion.getItems()) {
			permissionLabels.put(pi.getPermission(), pi.getDescription());
		}
		// isRequired defaults to true when the caller did not set it.
		isRequired =
				getIntent().getBooleanExtra(EXTRA_IS_REQUIRED, true);
		extraBundle =
				getIntent().getBundleExtra(EXTRA_BUNDLE);
		grantFlags = 0;
		// grantFlags gets bit 2 when WRITE_SETTINGS is requested and bit 4 when CAMERA is; asking
		// for both gives 6, and CAMERA alone gives 4.
		if (areAllRequested(new String[] {
				"android.permission.WRITE_SETTINGS"})) {
			grantFlags |= 2;
		}
		if (areAllRequested(new String[] {
				Manifest.permission.CAMERA})) {
			grantFlags |= 4;
		}
		final Intent result = new Intent();
		result.putExtra(EXTRA_PERMISSIONS, permissions);
		result.putExtra(EXTRA_GRANT_FLAGS, grantFlags);
		result.putExtra(EXTRA_BUNDLE, extraBundle);
		// The result is preset with full extras, so finishing before any decision still returns
		// the permission list and flags.
		this.setResult(RESULT_CANCELED, result);
		if (permissionRequester == null) {
			// Created with request code 80, the labels map and the flags; retryRequest then starts
			// the request right away.
			permissionRequester = PermissionRequester.newInstance(
					this, 80,
					grantFlags, isRequired, permissionLabels, permissions);
		}
		permissionRequester.retryRequest();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
		final PermissionRequester requester = permissionRequester;
		// When the requester handles the result (returns true), the base class never sees it.
		if (requester != null && requester.onRequestPermissionsResult2(requestCode, perms, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, perms, grantResults);
	}

	@Override
	public final void onStart() {
		super.onStart();
		AppSingleton.getInstance().register(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
		AppSingleton.getInstance().unregister();
	}

	@Override
	public final void onDestroy() {
		final PermissionHandler handler = this.handler;
		if (handler != null) {
			// Releasing before super.onDestroy dismisses the waiting dialog while the fragment
			// manager can still be reached.
			handler.release();
		}
		super.onDestroy();
	}

	/**
	 * Returns true when POST_NOTIFICATIONS is already held; otherwise it launches this activity
	 * through the launcher and returns false, and the outcome arrives through the launcher's
	 * callback.
	 */
	public static boolean requestNotificationPermission(final blBaseGgFrgWnd fa,
			 ActivityResultLauncher launcher, final boolean isRequired) {
		final String[] perms = new String[] {
				"android.permission.POST_NOTIFICATIONS",
		};
		if (PermissionChecker.hasAll(fa, perms)) {
			return true;
		}
		final Intent intent = new Intent(fa, RuntimePermissionsWnd.class);
		intent.putExtra(EXTRA_PERMISSIONS, perms);
		intent.putExtra(EXTRA_IS_REQUIRED, isRequired);
		launcher.launch(intent);
		return false;
	}

	/**
	 * Whether the app may change system settings (WRITE_SETTINGS), granted on its settings page.
	 */
	public static boolean canWriteSettings(final Context context) {
		return PermissionChecker.hasPermission(context, Manifest.permission.WRITE_SETTINGS);
	}

	/**
	 * Always marks the request as required; extraBundle is attached only when non-null and comes
	 * back unchanged in the result extras.
	 */
	public static boolean startPermissionRequest(
			final Activity activity, final int requestCode,
			final Bundle extraBundle,
			final String[] permissions) {
		if (PermissionChecker.hasAll(activity, permissions)) {
			return true;
		}
		final Intent intent = new Intent(activity, RuntimePermissionsWnd.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		intent.putExtra(EXTRA_IS_REQUIRED, true);
		if (extraBundle != null) {
			intent.putExtra(EXTRA_BUNDLE, extraBundle);
		}
		activity.startActivityForResult(intent, requestCode);
		return false; // permission request fired.
	}

	/**
	 * Runs on the main looper; message 100 is sent with an 800 ms delay, and fragmentTag names the
	 * waiting dialog while one is shown.
	 */
	public static final class PermissionHandler extends BaseActivity2.ActivityHandler {
		private static final int PENDING_PERM_UPDATE_MSG = 100;
		private static final long PENDING_PERM_UPDATE_MS = 800;

		public String fragmentTag;

		@Override
		public final void onMessage(Message msg) {
			// Dismisses the waiting dialog if it still exists, clears the tag, then passes the
			// saved requestCode to the requester.
			if (msg.what == PENDING_PERM_UPDATE_MSG) {
				final RuntimePermissionsWnd w = (RuntimePermissionsWnd)getActivity();
				if (w == null) {
					return;
				}
				final BaseDialogFragment dcr;
				if (fragmentTag != null) {
					final Fragment f = w.getSupportFragmentManager().findFragmentByTag(fragmentTag);
					dcr = f instanceof BaseDialogFragment ?
							(BaseDialogFragment)f : null;
				} else {
					dcr = null;
				}
				if (dcr != null) {
					dcr.dismissDialog();
				}
				fragmentTag = null;
				if (w.permissionRequester != null) {
					w.permissionRequester.onSettingsResult(msg.arg1);
				}
			}
		}

		@Override
		public final void release() {
			// Dismisses a pending waiting dialog before the base release.
			final RuntimePermissionsWnd w = (RuntimePermissionsWnd)getActivity();
			if (w != null) {
				final BaseDialogFragment dcr;
				if (fragmentTag != null) {
					final Fragment f = w.getSupportFragmentManager().findFragmentByTag(fragmentTag);
					dcr = f instanceof BaseDialogFragment ?
							(BaseDialogFragment)f : null;
				} else {
					dcr = null;
				}
				if (dcr != null) {
					dcr.dismissDialog();
				}
				fragmentTag = null;
			}
			super.release();
		}

		public PermissionHandler(Looper looper) {
			super(looper);
		}
	}

	public PermissionRequester permissionRequester;
	/**
	 * The requested permissions from the intent; onCreate's early return guarantees they are
	 * non-null and non-empty afterwards.
	 */
	public String[] permissions;
	public boolean isRequired;
	/**
	 * Bit mask of special permissions built in onCreate: 2 for WRITE_SETTINGS and 4 for CAMERA.
	 */
	public int grantFlags;
	public Bundle extraBundle;
	public PermissionHandler handler;

	/**
	 * Maps each permission name to its description from ManagePermissionsWnd2 and is passed to the
	 * requester.
	 */
	public final ArrayMap<String, CharSequence> permissionLabels = new ArrayMap<>();

	// true when every given permission is among the requested ones
	public final boolean areAllRequested(final String[] permissions) {
		// An empty input returns true. Each entry is found by a linear scan of this.permissions,
		// so that field must already be set, as onCreate ensures before calling.
		for (final String permission : permissions) {
			boolean found = false;
			for (final String p : this.permissions) {
				if (permission.equals(p)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

}
