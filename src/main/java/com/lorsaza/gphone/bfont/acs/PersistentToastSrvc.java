/*
 * Shows a small tip window as a system overlay, bottom-centre on the screen, and takes it down
 * again, all through service start intents. showToast checks the overlay permission and starts the
 * service with sw=true and the text. hideToast starts it with sw=false. onCreate builds the window
 * parameters and inflates the layout once, and onStart then adds or removes that view for each
 * intent. The static tipShown flag is shared by all callers in the process and lets only the first
 * showToast through until hideToast clears it.
 */
package com.lorsaza.gphone.bfont.acs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.RuntimePermissionsWnd;

import unnamed.ErrorLogger;
import unnamed.PermissionChecker;
import unnamed.WindowTypes;

/**
 * Shows a tip toast in an overlay window (layout: pers_toast). To remove it, start
 * the service with an intent with {sw=false}.
 */
public final class PersistentToastSrvc extends Service {
	/**
	 * Null until the first showToast, then true until hideToast sets it false, so repeated shows
	 * start the service only once.
	 */
	private static Boolean tipShown;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private RelativeLayout toastLayout;
	private TextView titleView;

	@Override
	public void onCreate() {
		super.onCreate();

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		layoutParams = new WindowManager.LayoutParams();
		// The overlay never takes focus and may extend past the screen edges, so key input stays
		// with the window underneath.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.type = WindowTypes.getOverlayType(this);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.format = PixelFormat.TRANSPARENT;
		layoutParams.token = null;
		layoutParams.x = 0;
		// With BOTTOM gravity, y counts upward from the bottom edge, so the toast sits 4 pixels
		// above it.
		layoutParams.y = 4;

		// If inflation fails the service stops and toastLayout stays null, which onStart and
		// removeToast then treat as nothing to do.
		try {
			toastLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pers_toast, null);
		} catch (final Exception e) {
			stopSelf();
			return;
		}
		toastLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		titleView = toastLayout.findViewById(R.id.title);
		toastLayout.findViewById(R.id.toggle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				removeToast();
			}
		});
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);

		// A null intent, or one without extras, is handled as a hide request.
		if (null == intent) {
			removeToast();
			return;
		}
		if (null == toastLayout) {
			return;
		}
		final Bundle bundle = intent.getExtras();
		if (null == bundle) {
			removeToast();
			return;
		}
		// sw defaults to false, so an intent that has extras but no sw removes the toast.
		final boolean sw = bundle.getBoolean("sw", false);
		String title = null;
		if (sw) {
			title = bundle.getString("txt");
		}
		if (sw) {
			// Adding is skipped while the view already has a window token, so a second show intent
			// does not attach it twice.
			if (null != toastLayout && null == toastLayout.getWindowToken()) {
				try {
					titleView.setText(title);
					windowManager.addView(toastLayout, layoutParams);
				} catch (final Exception e) {
					ErrorLogger.logError(this, "failed to show tip toast", e);
				}
			}
		} else {
			removeToast();
		}
	}

	private void removeToast() {
		if (null == toastLayout) return;
		// Removal errors are ignored, so the service still stops when the view was never attached.
		try {
			windowManager.removeView(toastLayout);
		} catch (final Exception e) {
		}
		stopSelf();
	}

	/**
	 * Returns after only a log line when overlay drawing is not permitted, and ignores errors from
	 * starting the service.
	 */
	public static void showToast(final Context ctx, final String msg) {
		if (!PermissionChecker.canDrawOverlays(ctx)) {
			ErrorLogger.log(ctx, "PersistentToastSrvc: permission not granted!");
			return;
		}

		if (null != tipShown && tipShown) return;
		tipShown = true;

		try {
			final Intent intent = new Intent(ctx, PersistentToastSrvc.class);
			intent.putExtra("sw", true);
			intent.putExtra("txt", msg);
			ctx.startService(intent);
		} catch (final Exception e) {
		}
	}

	/**
	 * Sends a hide intent only while a show is outstanding, so a call without an earlier showToast
	 * does nothing.
	 */
	public static void hideToast(final Context ctx) {
		if (null != tipShown && tipShown) {
			tipShown = false;
			try {
				final Intent intent = new Intent(ctx, PersistentToastSrvc.class);
				intent.putExtra("sw", false);
				ctx.startService(intent);
			} catch (final Exception e) {
			}
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
}
