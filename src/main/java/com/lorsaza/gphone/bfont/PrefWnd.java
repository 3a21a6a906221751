/*
 * Settings activity that hosts a preference fragment, writes first-run defaults for several
 * preferences, and reacts when preferences change. Turning on the notification icon may go through
 * a runtime permission request, and its outcome writes back to the switch through the
 * notiIconToggle callback. Turning on root access adds a headless RootGrantTask fragment, which
 * checks root off the main thread and unchecks the switch if root is not granted. Theme changes
 * re-resolve the app theme and relaunch SetFont2Wnd. The static readers give the rest of the app
 * the same defaults that onCreate seeds.
 */
package com.lorsaza.gphone.bfont;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.IntentCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import unnamed.AdArgs;
import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.AppSingleton;
import unnamed.BaseApplication;
import unnamed.BaseFragmentActivity;
import unnamed.DeviceChecks;
import unnamed.CameraEvents;
import unnamed.ColorUtils;
import unnamed.PrefsUtil;
import unnamed.DelayedActivityHelper;
import unnamed.ErrorLogger;
import unnamed.AsyncTaskWnd;
import unnamed.FragmentUtils;
import unnamed.LifecycleFunction;
import unnamed.NotificationPermissionHelper;
import unnamed.PreferenceHost;
import unnamed.ResultSupplier;
import unnamed.ReviewDialogFragment;
import unnamed.RootUtil;
import unnamed.RootHelper;
import unnamed.SettingsLauncher2;
import unnamed.Base64Decoder;
import unnamed.MiscHelpers;

public final class PrefWnd extends BaseFragmentActivity implements PreferenceHost.OnListener, CameraEvents.CameraListener {
	public static final String TAG = "PrefWnd";
	/**
	 * Extra key built from this class name; onCreate reads a ComponentName under it to decide
	 * whether to register with DelayedActivityHelper.
	 */
	public static final String COMPONENT_EXTRA = MiscHelpers.concatStrings(PrefWnd.class.getName(), ".cr");

	@Override
	public final AdHost CreateAdManager() {
		return new AdManagerImpl();
	}

	@Override
	public final void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Handles preference changes for the settings screen; schedNotiUpdate and the
	 * noti_icon_hide_when_normal branch both use handler, so handler must be set before either
	 * runs.
	 */
	public static final class SettingsFragment extends PreferenceHost implements SharedPreferences.OnSharedPreferenceChangeListener {
		public DelayedMessageHandler handler;

		/**
		 * Headless fragment found by a fixed tag: onInit starts doInBackground on the thread pool,
		 * and onResult unchecks the root_access switch on failure and then removes this fragment.
		 */
		public static final class RootGrantTask extends AsyncTaskWnd {
			public static final int REQUEST_CODE = 0;

			@Override
			public final void onResult(Object result) {
				final Boolean granted = (Boolean)result;
				// Only an explicit false unchecks the switch; a null result, returned when the
				// activity was gone during the background work, leaves the preference unchanged.
				if (granted != null && !granted) {
					final FragmentActivity activity = getActivity();
					final PrefWnd w = activity instanceof PrefWnd ? (PrefWnd)activity : null;
					if (w != null) {
						final PreferenceHost sf = w.settingsFragment;
						if (sf != null) {
							final PreferenceHost.PrefFragment f = (PreferenceHost.PrefFragment)sf.getFragment();
							final TwoStatePreference preference =
									(TwoStatePreference)f.getPreferenceManager().findPreference("root_access");
							if (preference != null) {
								preference.setChecked(false);
							}
						}
					}
				}
				// remove this task fragment once the result is handled
				final FragmentActivity owner = requireActivity();
				final String tag = getTag();
				final FragmentManager fm = owner.getSupportFragmentManager();
				final Fragment fragment = fm.findFragmentByTag(tag);
				if (fragment != null) {
					final FragmentTransaction transaction = fm.beginTransaction();
					transaction.remove(fragment);
					// The removal is not committed while the owner is finishing or destroyed, and
					// a failing commit (for example after state was saved) is swallowed, so the
					// fragment may remain.
					if (!FragmentUtils.isFinishingOrDestroyed(owner)) {
						try {
							transaction.commit();
						} catch (Throwable t) {
						}
					}
				}
			}

			@Override
			public final void onInit() {
				final Void[] params = new Void[0];
				// The thread-pool executor is used so this work does not wait behind other
				// AsyncTasks on the default serial executor.
				worker.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}

			@Override
			public final Object doInBackground(Object[] params) {
				final FragmentActivity activity = getActivity();
				if (activity == null) {
					return null;
				}
				boolean granted = false;
				// On a device that is not rooted, granted stays false, so onResult unchecks
				// root_access.
				if (RootUtil.isRooted()) {
					final StringBuilder result = new StringBuilder(128);
					if (RootUtil.verifyRoot(result)) {
						ErrorLogger.show(activity, "root permission granted!");
						// The secure settings grant is started before true is returned, so a
						// granted result has already kicked off that command.
						PrefWnd.grantSecureSettingsPermission(activity);
						granted = true;
					} else {
						ErrorLogger.show(activity, "root permission not granted!");
					}
				}
				return granted;
			}
		}

		@Override
		public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
			// A null or empty key is ignored before any comparison, which keeps key.equals from
			// failing.
			if (TextUtils.isEmpty(key)) {
				return;
			}
			final FragmentActivity activity = getActivity();
			if (key.equals("noti_icon")) {
				final PrefWnd w = (PrefWnd)activity;
				final SettingsLauncher2 toggle = w.notiIconToggle;
				// The toggle's flag must be Boolean true before anything else runs; after that the
				// callback gets TRUE at once below Android O, when notifications are already
				// enabled, or when the permission is already held; if a request is launched
				// instead, no callback happens here.
				if (((Boolean)toggle.flagListener.getResult()).booleanValue()
						&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
						|| NotificationPermissionHelper.areNotificationsEnabled(w)
						|| RuntimePermissionsWnd.requestNotificationPermission(w, toggle.launcher, true))) {
					toggle.resultCallback.invoke(Boolean.TRUE);
				}
			} else if (key.equals("noti_icon_hide_when_normal")) {
				// Posts message 100 with a 100 ms delay, the same message that schedNotiUpdate
				// sends.
				final Message msg = handler.obtainMessage(100);
				handler.sendMessageDelayed(msg, 100L);
			} else if (key.equals("root_access")) {
				// isRootAccessEnabled is false on unrooted devices even when the switch is on, so
				// no task starts there.
				if (isRootAccessEnabled(activity)) {
					final FragmentActivity w = (PrefWnd)getActivity();
					final FragmentManager fm = w.getSupportFragmentManager();
					// The tag lookup keeps a second RootGrantTask from being added while one is
					// still pending.
					if ((RootGrantTask)fm.findFragmentByTag("com.lorsaza.gphone.bfont.PrefWnd$up$dqz") == null) {
						final RootGrantTask task = new RootGrantTask();
						final FragmentTransaction transaction = fm.beginTransaction();
						// Container id 0 adds the task without a view, as a headless fragment.
						transaction.add(0, task, "com.lorsaza.gphone.bfont.PrefWnd$up$dqz");
						FragmentUtils.commitTransaction(w, transaction);
					}
				}
			} else if ("app_theme".equals(key) || key.equals("sys_colors")) {
				final BaseApplication app = (CoreApp)BaseApplication.getInstance();
				app.setTheme(AdArgs.getThemeResId(app));
				final FragmentActivity fa = ((PreferenceHost.PrefFragment)getFragment()).getActivity();
				SetFont2Wnd.launch(fa, 0, true);
			}
		}

		public SettingsFragment(FragmentActivity activity) {
			super(activity);
		}

		/**
		 * SYSTEM_DEFAULT has its own string; any other mode indexes pref_app_themes by ordinal,
		 * clamped to the last entry, so ordinal 3 with a two-entry array gives index 1.
		 */
		public static String getThemeName(final FragmentActivity activity) {
			final AdArgs.ThemeMode theme = getAppTheme(activity);
			final String name;
			if (theme == AdArgs.ThemeMode.SYSTEM_DEFAULT) {
				name = activity.getString(R.string.bl_system_default);
			} else {
				int themeIndex = theme.ordinal();
				final String[] names = activity.getResources().getStringArray(R.array.pref_app_themes);
				if (themeIndex >= names.length) {
					themeIndex = names.length - 1;
				}
				name = names[themeIndex < 0 ? 0 : themeIndex];
			}
			return name;
		}

		public final void schedNotiUpdate() {
			final Message msg = handler.obtainMessage(100);
			handler.sendMessageDelayed(msg, 100L);
		}
	}

	/**
	 * The supplier reports whether noti_icon is on (default off on Android 13 and later); when it
	 * is off, the supplier also schedules a notification update. The callback treats anything but
	 * TRUE as a refusal: it turns noti_icon off in the preferences and on the switch. In both
	 * cases it then schedules an update. The callbacks read settingsFragment only when they run,
	 * after construction.
	 */
	public final SettingsLauncher2 notiIconToggle = new SettingsLauncher2(
			this,
			new ResultSupplier() {

				@Override
				public Object getResult() {
					final boolean isAndroid_t = DeviceChecks.isAndroidT();
					final SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(PrefWnd.this);
					final boolean notiIcon = pref.getBoolean("noti_icon", !isAndroid_t);
					if (notiIcon) {
						return Boolean.TRUE;
					}
					settingsFragment.schedNotiUpdate();
					return Boolean.FALSE;
				}

			},
			new LifecycleFunction() {

				@Override
				public Object invoke(Object arg) {
					final Boolean result = (Boolean)arg;
					// A null result counts as a refusal, just like FALSE.
					final boolean bSuccess = result != null && result.booleanValue();
					if (!bSuccess) {
						final SharedPreferences pref = PreferenceManager
								.getDefaultSharedPreferences(PrefWnd.this);
						final SharedPreferences.Editor edit = pref.edit();
						edit.putBoolean("noti_icon", false);
						PrefsUtil.apply(edit);
						final SettingsFragment settings = settingsFragment;
						final PreferenceHost.PrefFragment f = (PreferenceHost.PrefFragment)settings.getFragment();
						// The switch is unchecked as well as the stored value, so the visible
						// preference matches the stored off state.
						final TwoStatePreference preference =
								(TwoStatePreference)f.getPreferenceManager().findPreference("noti_icon");
						if (preference != null) {
							preference.setChecked(false);
						}
						settings.schedNotiUpdate();
					} else {
						settingsFragment.schedNotiUpdate();
					}
					return null;
				}

			}
	);

	/**
	 * Built with this activity; onCreate attaches its preference fragment to the host's container.
	 */
	public final SettingsFragment settingsFragment = new SettingsFragment(this);

	/**
	 * The stored flag defaults to whether RootHelper reports the permission, but a true flag still
	 * returns false unless the device is rooted; for example, a stored true on an unrooted device
	 * gives false.
	 */
	public static boolean isRootAccessEnabled(final Context context) {
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		final boolean root_access = pref.getBoolean(
				"root_access", RootHelper.hasPermission(context));
		return root_access ? RootUtil.isRooted() : false;
	}

	/**
	 * Always false above Android M; on M and below it is true only when RootHelper reports the
	 * permission missing.
	 */
	public static boolean needsLegacyPermission(Context context) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			return false;
		}
		final boolean hasPermission = RootHelper.hasPermission(context);
		return !hasPermission;
	}

	/**
	 * The version is recorded first, so it is saved even if the notification cannot be cancelled;
	 * failures while getting or using the notification service are ignored.
	 */
	public static void dismissUpgradeNotice(final Context context) {
		saveLastVersion(context);

		try {
			final Object objService = context.getSystemService(Context.NOTIFICATION_SERVICE);
			final NotificationManager nm = (NotificationManager)objService;
			if (nm != null) {
				nm.cancel(100);
			}
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * Does nothing unless the device is rooted and RootHelper reports the permission missing. The
	 * decoded template goes through String.format with the package name as its only argument and
	 * is run by GrantChgCfgCallback. If decoding fails, cmd stays null and nothing is run.
	 */
	public static void grantSecureSettingsPermission(final ContextWrapper ctxw) {
		if (!RootUtil.isRooted()) {
			return;
		}
		final boolean hasPermission = RootHelper.hasPermission(ctxw);
		if (!hasPermission) {
			String cmd = null;
			try {
				cmd = Base64Decoder.decode("cG0gZ3JhbnQgJXMgYW5kcm9pZC5wZXJtaXNzaW9uLkNIQU5HRV9DT05GSUdVUkFUSU9O");
			} catch (Exception e) {
				// ignored
			}
			if (cmd != null) {
				final String[] cmdArr = new String[] {String.format(cmd, ctxw.getPackageName())};
				final RootHelper.GrantChgCfgCallback grantTask = new RootHelper.GrantChgCfgCallback(ctxw);
				grantTask.execute(cmdArr);
			}
		}
	}

	/**
	 * Records the current version code as last_ver without touching the upgrade notification.
	 */
	public static void saveLastVersion(final Context context) {
		final CoreApp app = (CoreApp)BaseApplication.getInstance();
		// The version code comes from the CoreApp instance; apply writes in the background, so the
		// call returns before the value reaches storage.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_ver", app.versionCode).apply();
	}

	/**
	 * The status notification switch; off by default on Android 13 and later, as onCreate seeds it.
	 */
	public static boolean isNotificationEnabled(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("noti_icon", !DeviceChecks.isAndroidT());
	}

	/**
	 * Each of the next five flag readers returns false when its key has never been stored.
	 */
	public static boolean isSimpleNotification(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("simple_noty", false);
	}

	public static boolean isSpecialAppsEnabled(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("special_apps", false);
	}

	public static boolean isSpecialAppFontEnabled(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("special_app_font", false);
	}

	public static boolean isFlashDetectionEnabled(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flash_detection", false);
	}

	public static boolean isUserFontSizeEnabled(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("user_font_size", false);
	}

	/**
	 * Returns 0 until app_use_count has been stored.
	 */
	public static int getAppUseCount(final Context context) {
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getInt("app_use_count", 0);
	}

	/**
	 * Opens the store details page for the given id in a new task. If starting it throws, for
	 * example because no app handles the market link, the no-app message appears in a dialog only
	 * when the activity is a FragmentActivity; otherwise the failure is silent.
	 */
	public static void openMarketPage(final Activity activity, final String idsDefault) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + idsDefault));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			final String msg = activity.getString(R.string.bl_no_app_found);
			if (activity instanceof FragmentActivity) {
				ReviewDialogFragment.newInstance((FragmentActivity)activity, null, msg);
			}
		}
	}

	/**
	 * The default is 2 on Android Q and later and 0 before. A stored value that does not parse
	 * falls back to that default, and a stored 2 below Q is also replaced by it; for example,
	 * "abc" on API 28 becomes 0. The result indexes ThemeMode by ordinal.
	 */
	public static AdArgs.ThemeMode getAppTheme(final Context context) {
		final int defaultIntVal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 2 : 0;
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		final String v = pref.getString("app_theme", Integer.toString(defaultIntVal));
		int state;
		try {
			state = Integer.parseInt(v);
		} catch (Throwable t) {
			state = defaultIntVal;
		}
		if ((state == 2 &&
				Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
			state = defaultIntVal;
		}
		return AdArgs.ThemeMode.values()[state];
	}

	/**
	 * Returns false when dynamic colors are not supported; otherwise sys_colors defaults to true.
	 */
	public static boolean isSystemColorsEnabled(final Context context) {
		final boolean supported = ColorUtils.isDynamicColorSupported();
		if (!supported) {
			return false;
		}
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean("sys_colors", true);
	}

	public static boolean isNotiIconHiddenWhenNormal(
			final Context context) {
		boolean default_hide_when_normal;
		// The default comes from a boolean resource, so it can differ by device configuration.
		default_hide_when_normal = context.getResources().getBoolean(
				R.bool.hide_noti_when_normal_default_value);
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(
				"noti_icon_hide_when_normal", default_hide_when_normal);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Registered while started and unregistered in onStop, so the singleton holds this
		// activity only between the two.
		AppSingleton.getInstance().register(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
		AppSingleton.getInstance().unregister();
	}

	/**
	 * Missing defaults are collected in one editor that is created on first need and applied once,
	 * and only if something was missing. noti_icon defaults to off on Android 13 and later.
	 * root_access defaults to false on unrooted devices; otherwise it follows RootHelper's
	 * permission check. app_theme uses the same default as getAppTheme.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_wnd);
		SetSupportActionBar(R.id.toolbar_top);
		final Intent intent = getIntent();
		final ComponentName cn = (ComponentName)IntentCompat.getParcelableExtra(intent, COMPONENT_EXTRA, ComponentName.class);

		final SharedPreferences pref = PreferenceManager
			.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = null;
		if (!pref.contains("noti_icon")) {
			edit = pref.edit();
			edit.putBoolean("noti_icon", !DeviceChecks.isAndroidT());
		}
		if (!pref.contains("root_access")) {
			if (edit == null) {
				edit = pref.edit();
			}
			if (!RootUtil.isRooted()) {
				edit.putBoolean("root_access", false);
			} else {
				edit.putBoolean("root_access",
						RootHelper.hasPermission(this));
			}
		}
		if (!pref.contains("app_theme")) {
			if (edit == null) {
				edit = pref.edit();
			}
			int defaultIntVal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 2 : 0;
			edit.putString("app_theme", Integer.toString(defaultIntVal));
		}
		if (edit != null) {
			PrefsUtil.apply(edit);
		}
		// Registration happens only when a component extra is present and names a class other than
		// PrefWnd; a missing extra skips it.
		if ((cn != null) && !PrefWnd.class.getName().equals(cn.getClassName())) {
			final DelayedActivityHelper dah = DelayedActivityHelper.getInstance();
			dah.register(this);
		}
		// attach the preference fragment if it is not there yet
		final PreferenceHost host = settingsFragment;
		final PreferenceHost.PrefFragment fragment = (PreferenceHost.PrefFragment)host.getFragment();
		final FragmentActivity activity = host.activity;
		final FragmentManager fm = activity.getSupportFragmentManager();
		final int containerId = host.containerId;
		// A restored fragment already fills the container after recreation, so the fragment is
		// added only when the container is empty; this avoids a duplicate.
		if (fm.findFragmentById(containerId) == null) {
			final FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(containerId, fragment);
			// As in RootGrantTask, the add is skipped while finishing or destroyed, and a failing
			// commit is swallowed.
			if (!FragmentUtils.isFinishingOrDestroyed(activity)) {
				try {
					transaction.commit();
				} catch (Throwable t) {
				}
			}
		}
	}

	@Override
	public final void onDestroy() {
		DelayedActivityHelper helper = DelayedActivityHelper.getInstance();
		// Unregisters on every destroy, including when onCreate did not register.
		helper.unregister(this);
		super.onDestroy();
	}

	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();

		// Runs only on the first onResumeFragments call, so the ad and the delayed helper are
		// shown once per activity instance, not on every resume.
		if (GetResumeFragmentsCalledCount() == 1) {
			final AdManagerImpl gab = (AdManagerImpl)GetAdManager();
			if (gab != null) {
				gab.showAd(this, "/Ad/Settings", true);
			}
			DelayedActivityHelper.showWithDelay(this);
		}
	}

	@Override
	public final SettingsFragment getPrefWindow() {
		return settingsFragment;
	}

	@Override
	public final void onDialogHidden() {
	}

}
