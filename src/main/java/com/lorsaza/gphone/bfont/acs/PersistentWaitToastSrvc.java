/*
 * Runs a full-screen system overlay that shows the progress of an automated run and a stop button,
 * driven by three intent actions: show, hide and progress. The static show, hide and
 * updateProgress helpers check the static shown flag before sending intents, and updateProgress
 * calls a live instance directly when the weak instance reference holds one. A show makes
 * onStartCommand build and attach the overlay, choosing window type, height and flags by platform
 * level, and register a receiver that copies progress text into the view. A hide disables the
 * button and removes the window one second later, then stops the service. onCreate and onDestroy
 * save and restore rotation through AutoAccessSrvc and call its broadcastFinished.
 */
package com.lorsaza.gphone.bfont.acs;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.RuntimePermissionsWnd;

import java.lang.ref.WeakReference;

import unnamed.ActionCanceledEvent;
import unnamed.ActivityHelper;
import unnamed.AdArgs;
import unnamed.CounterHolder;
import unnamed.ErrorLogger;
import unnamed.InflaterPolicy;
import unnamed.PermissionChecker;
import unnamed.SafeDispatcher;
import unnamed.ViewUtils;
import unnamed.WindowTypes;

/**
 * Full-screen overlay showing the progress of an automated run, with a button to stop it.
 */
public final class PersistentWaitToastSrvc extends Service implements View.OnClickListener {
	private static final String CLASS_NAME = PersistentWaitToastSrvc.class.getName();

	private static final String ACTION_SHOW = CLASS_NAME + ".show";
	private static final String ACTION_HIDE = CLASS_NAME + ".hide";
	private static final String ACTION_PROGRESS = CLASS_NAME + ".progress";

	private static final String EXTRA_CUR = CLASS_NAME + ".cur";
	private static final String EXTRA_TOTAL = CLASS_NAME + ".total";
	private static final String EXTRA_MSG = CLASS_NAME + ".msg";

	/**
	 * Set in onCreate and cleared in onDestroy; being weak, it lets updateProgress reach a running
	 * service without keeping it alive.
	 */
	private static WeakReference<PersistentWaitToastSrvc> instance;
	/**
	 * True from show until hide; null before the first show counts as hidden.
	 */
	private static Boolean shown;
	/**
	 * The calling activity's inflater, stored by show and used to inflate the overlay; it is
	 * cleared on hide unless a newer show has set shown again.
	 */
	private static LayoutInflater inflater;

	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private View toastView;
	private TextView curView, totalView, msgView;
	private ProgressBar progressBar;
	private Button stopButton;
	private BroadcastReceiver receiver;
	/**
	 * Created once by scheduleRemoval; while a post of it is pending, the current overlay is on
	 * its way out.
	 */
	private Runnable hideRunnable;
	TextView progressMsgView;

	/**
	 * Requests the overlay to be shown.
	 * 
	 * @return false if the overlay permission is missing or the service could not be started.
	 */
	public static boolean show(final FragmentActivity context) {
		synchronized (PersistentWaitToastSrvc.class) {
			synchronized (PersistentWaitToastSrvc.class) {
				// When the overlay is already shown, this returns true without sending another
				// intent.
				if (null != shown && shown) return true;
				if (!PermissionChecker.canDrawOverlays((Context) context)) {
					ErrorLogger.log(context, "PersistentWaitToastSrvc: permission not granted!");
					return false;
				}
				shown = true;
				// The activity's inflater is kept so the service can inflate with it when
				// InflaterPolicy requires a caller inflater.
				inflater = context.getLayoutInflater();
			}

			try {
				final Intent intent = new Intent(context, PersistentWaitToastSrvc.class);
				intent.setAction(ACTION_SHOW);
				context.startService(intent);
			} catch (final Throwable e) {
				return false;
			}
			return true;
		}
	}

	public static void hide(final Context ctx) {
		synchronized (PersistentWaitToastSrvc.class) {
			synchronized (PersistentWaitToastSrvc.class) {
				if (null == shown || !shown) return;
				shown = false;
				inflater = null;
			}
			try {
				final Intent intent = new Intent(ctx, PersistentWaitToastSrvc.class);
				intent.setAction(ACTION_HIDE);
				ctx.startService(intent);
			} catch (final Throwable e) {
			}
		}
	}

	public static void updateProgress(final Context ctx, final int cur, final String msg) {
		synchronized (PersistentWaitToastSrvc.class) {
			synchronized (PersistentWaitToastSrvc.class) {
				if (null == shown || !shown) return;
			}
			try {
				final Intent intent = new Intent(ctx, PersistentWaitToastSrvc.class);
				intent.setAction(ACTION_PROGRESS);
				intent.putExtra(EXTRA_CUR, cur);
				// total is fixed at 1. handleProgress therefore writes text for cur 0 or 1, and
				// for cur 2 or more it hides the bar and turns the stop button into a close
				// button.
				intent.putExtra(EXTRA_TOTAL, 1);
				intent.putExtra(EXTRA_MSG, msg);
				// When an instance is alive it is updated directly on the calling thread, passing
				// startId MIN_VALUE so handleProgress stops nothing; otherwise the intent is sent.
				final PersistentWaitToastSrvc srvc = getInstance();
				if (null == srvc) {
					ctx.startService(intent);
				} else {
					srvc.handleProgress(intent, Integer.MIN_VALUE);
				}
			} catch (final Throwable e) {
			}
		}
	}

	@Override
	public void onCreate() {
		// The theme is set before super.onCreate so that views inflated with this service's
		// context use it.
		setTheme(AdArgs.getThemeResId(this));
		super.onCreate();

		synchronized (PersistentWaitToastSrvc.class) {
			instance = new WeakReference<>(this);
		}

		// On creation no overlay exists yet, so broadcastFinished is called with true and the
		// rotation is saved; onDestroy restores it and calls broadcastFinished with false.
		if (!isViewShown()) {
			AutoAccessSrvc.broadcastFinished(this, true);
			AutoAccessSrvc.saveRotation(this);
		}
	}

	@Override
	public void onDestroy() {
		// Posts removal of any remaining overlay and unregisters the receiver before the service
		// goes away.
		scheduleRemoval(-1);
		AutoAccessSrvc.restoreRotation(this);
		AutoAccessSrvc.broadcastFinished(this, false);
		synchronized (PersistentWaitToastSrvc.class) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// A null intent only stops this start id.
		if (null == intent) {
			stopSelfResult(startId);
			return super.onStartCommand(intent, flags, startId);
		}
		final String action = intent.getAction();
		if (ACTION_SHOW.equals(action)) {
			if (isViewShown() && null != hideRunnable) {
				// An overlay still waiting for removal from an earlier hide is taken down now, so
				// a fresh one is shown below.
				toastView.removeCallbacks(hideRunnable);
				try {
					windowManager.removeView(toastView);
				} catch (final Exception e) {
				}
				toastView = null;
				if (null != receiver) {
					unregisterReceiver(receiver);
					receiver = null;
				}
			}
			if (!isViewShown()) {
				// pick the inflater used for the overlay layout
				synchronized (PersistentWaitToastSrvc.class) {
					// If the policy needs the caller's inflater and a hide has already cleared it,
					// nothing is shown and this start is stopped.
					if (InflaterPolicy.requiresCallerInflater(this)) {
						if (null == inflater) {
							toastView = null;
							stopSelfResult(startId);
							return super.onStartCommand(intent, flags, startId);
						}
					} else {
						// Otherwise the service's own inflater replaces any stored one.
						inflater = LayoutInflater.from(this);
					}
				}
				windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

				final int type, height, flags_;
				// On Android O and later with a target SDK of O or higher, WindowTypes supplies
				// the overlay type and the height is the real display height in pixels rather than
				// MATCH_PARENT.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CounterHolder.getTargetSdkVersion(this) >= Build.VERSION_CODES.O) {
					type = WindowTypes.getOverlayType(this);
					final Point size = new Point();
					ActivityHelper.getRealDisplaySize(this, size);
					height = size.y;
					flags_ = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
					// From 7.1, below the O case, the phone window type is used, also with the
					// real display height.
					type = WindowManager.LayoutParams.TYPE_PHONE;
					final Point size = new Point();
					ActivityHelper.getRealDisplaySize(this, size);
					height = size.y;
					flags_ = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				} else {
					// Before 7.1 the window fills its parent, using toast type from 4.4 and system
					// alert type below that.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						type = WindowManager.LayoutParams.TYPE_TOAST;
						height = WindowManager.LayoutParams.MATCH_PARENT;
					} else {
						type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
						height = WindowManager.LayoutParams.MATCH_PARENT;
					}
					flags_ = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				}
				layoutParams = new WindowManager.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						height,
						type,
						flags_,
						PixelFormat.RGBA_8888);
				layoutParams.x = 0;
				layoutParams.y = 0;
				layoutParams.gravity = Gravity.TOP | Gravity.START;
				layoutParams.windowAnimations = 0;

				// Any failure while inflating or wiring views, a missing stop button included,
				// leaves toastView null, so no window or receiver is set up.
				try {
					toastView = (null != inflater ? inflater : LayoutInflater.from(this))
							.inflate(R.layout.persistent_wait_toast, null);
					curView = ViewUtils.findViewByIdOrNull(toastView, R.id.cur);
					totalView = ViewUtils.findViewByIdOrNull(toastView, R.id.total);
					msgView = ViewUtils.findViewByIdOrNull(toastView, R.id.msg);
					progressBar = ViewUtils.findViewByIdOrNull(toastView, R.id.progress);
					progressMsgView = ViewUtils.findViewByIdOrNull(toastView, R.id.progress_msg);
					stopButton = ViewUtils.findViewByIdOrNull(toastView, R.id.stop);
					stopButton.setOnClickListener(this);
				} catch (final Exception e) {
					ErrorLogger.logException("acs.Toast: failed to init view", e);
					toastView = null;
				}
				if (null != toastView) {
					if (null != hideRunnable) {
						toastView.removeCallbacks(hideRunnable);
					}
					// A failed addView is ignored; the receiver is still registered, and
					// isViewShown stays false because the view has no window token.
					try {
						windowManager.addView(toastView, layoutParams);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							toastView.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
											View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
						}
					} catch (final Exception e) {
					}
					// Only progress-updated broadcasts with a non-empty pm extra change the text;
					// empty ones leave the last message in place.
					receiver = new BroadcastReceiver() {
						@Override
						public void onReceive(final Context context, final Intent intent) {
							if (null != context && context.getResources() != null
									&& null != intent && null != progressMsgView) {
								final String action = intent.getAction();
								if ("com.lorsaza.gphone.app2sd.AutoAccessSrvc.ActionProgressUpdated".equals(action)) {
									final String pm = intent.getStringExtra("pm");
									if (!TextUtils.isEmpty(pm)) {
										progressMsgView.setText(pm);
									}
								}
							}
						}
					};
					// Registered as not exported, so broadcasts from other apps are not delivered;
					// it is unregistered on hide or when a newer show replaces the overlay.
					ContextCompat.registerReceiver(this, receiver, new IntentFilter("com.lorsaza.gphone.app2sd.AutoAccessSrvc.ActionProgressUpdated"), ContextCompat.RECEIVER_NOT_EXPORTED);
				}
			}
		} else if (ACTION_HIDE.equals(action)) {
			scheduleRemoval(startId);
		} else if (ACTION_PROGRESS.equals(action)) {
			handleProgress(intent, startId);
		} else {
			// An unknown action only stops this start id.
			stopSelfResult(startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleProgress(final Intent intent, final int startId) {
		final int cur, total;
		final String msg;
		cur = intent.getIntExtra(EXTRA_CUR, -1);
		total = intent.getIntExtra(EXTRA_TOTAL, -1);
		msg = intent.getStringExtra(EXTRA_MSG);
		// A missing or negative cur or total is ignored, and the start id is stopped unless it is
		// MIN_VALUE from updateProgress's direct call.
		if (cur < 0 || total < 0) {
			if (startId != Integer.MIN_VALUE) {
				stopSelfResult(startId);
			}
			return;
		}
		// cur above total marks the run finished: the bar and progress message are hidden and the
		// button reads close, though a tap still goes through onClick.
		if (cur > total) {
			if (null != progressBar) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			if (null != progressMsgView) {
				progressMsgView.setVisibility(View.INVISIBLE);
			}
			if (null != stopButton) {
				final Context ctx = stopButton.getContext();
				stopButton.setText(ctx.getString(R.string.bl_close));
			}
			return;
		}
		updateText(cur, total, msg);
	}

	private static PersistentWaitToastSrvc getInstance() {
		synchronized (PersistentWaitToastSrvc.class) {
			if (null == instance) return null;
			return instance.get();
		}
	}

	@Override
	public void onClick(final View v) {
		// Taps after the overlay is gone are ignored. Otherwise the overlay is hidden,
		// AutoAccessSrvc cancels its action and an ActionCanceledEvent is posted through
		// SafeDispatcher.
		if (null != toastView && null != stopButton && v.getId() == stopButton.getId()) {
			ErrorLogger.log(this, "acs.Toast: user tap Cancel button");
			hide(this);
			AutoAccessSrvc.cancelAction(this);
			SafeDispatcher.INSTANCE.post(new ActionCanceledEvent());
		}
	}

	private boolean isViewShown() {
		// An inflated view counts as shown only once it is attached and has a window token.
		return null != toastView && null != toastView.getWindowToken();
	}

	private void scheduleRemoval(final int startId) {
		boolean stop = false;
		if (null != toastView) {
			if (null == hideRunnable) {
				hideRunnable = new Runnable() {
					public void run() {
						if (null != toastView) {
							try {
								windowManager.removeView(toastView);
								toastView = null;
							} catch (final Exception e) {
							}
						}
						// stopSelf runs even when removeView fails, so the service ends either
						// way.
						stopSelf();
					}
				};
			}
			// Reposting after removing the callback means repeated hides restart the one-second
			// delay instead of queuing twice.
			toastView.removeCallbacks(hideRunnable);
			// remove the window after a short delay
			toastView.postDelayed(hideRunnable, 1000);
			// Disabled so that no tap on the stop button acts during the removal delay.
			stopButton.setEnabled(false);
			if (null != receiver) {
				unregisterReceiver(receiver);
				receiver = null;
			}
		} else {
			// With no overlay there is nothing to wait for, so the service stops at once.
			stop = true;
		}
		if (stop) {
			stopSelf();
		}
		synchronized (PersistentWaitToastSrvc.class) {
			// A show requested after this hide keeps the inflater it gave.
			if (null == shown || !shown) {
				inflater = null;
			}
		}
	}

	/**
	 * Writes cur, "/ " plus total, and msg into whichever views exist; for cur 1 and total 1 they
	 * read "1" and "/ 1".
	 */
	private void updateText(final int cur, final int total, final String msg) {
		if (null != toastView) {
			if (null != curView) {
				curView.setText(Integer.toString(cur));
			}
			if (null != totalView) {
				totalView.setText("/ " + total);
			}
			if (null != msgView) {
				msgView.setText(msg);
			}
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
}
