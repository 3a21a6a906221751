/*
 * Keeps the system-wide font scale at the value the user saved. It also shows an ongoing
 * notification that reports the current scale and can carry buttons to step the scale. When the
 * foreground app changes or the configuration changes, the code posts messages to a handler. The
 * handler then either re-applies the saved scale or resets it to 1.0, depending on whether the
 * foreground package is in the user's list or has been detected as flashing. Tap history, the
 * flashing-app set and the writability flag are static, so the static helpers and every service
 * instance share them.
 */
package com.lorsaza.gphone.bfont;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import unnamed.ErrorLogger;
import unnamed.Base64Decoder;
import unnamed.DeviceReport;
import unnamed.FontScaleUtil;
import unnamed.ForegroundAppMonitor;
import unnamed.ForegroundService;
import unnamed.NotyColors;
import unnamed.FileSizeFormatter;
import unnamed.PrefsUtil;
import unnamed.ActivityHelper;
import unnamed.IgnoredAppList;
import unnamed.ColorUtils;
import unnamed.BaseApplication;
import unnamed.FontScaleSettings;
import unnamed.RemoteViewTint;
import unnamed.ChannelNotificationBuilder;
import unnamed.NotificationChannelHelper;

public final class BgSrvc extends ForegroundService {

	private static String hiddenClassName;
	/**
	 * Null until the first write attempt, then true once the direct configuration update has
	 * succeeded, or false once it has thrown; false sends later writes straight to the settings
	 * path.
	 */
	private static Boolean systemFontWritable;
	/**
	 * The constructor's foreground notification and the later notify and cancel calls all use this
	 * id, so each update replaces the same entry.
	 */
	private final static int FOREGROUND_NOTY_ID = 3428539;
	private final static int MSG_RECHECK_FLASHING_APP = 100;
	private final static int MSG_QUICK_CHECK_SYS_FONT_SIZE = 101;
	private final static int MSG_CHECK_SYS_FONT_SIZE = 900;
	private final static int MSG_CHECK_USER_FONT_SIZE = 901;
	private final static int MSG_DETECT_FLASHING_APP = 902;
	private Handler handler;
	private FlashAppListener appListener;
	private static boolean serviceRunning;
	private BroadcastReceiver configReceiver;
	private static String settingName;

	/**
	 * Two-slot sliding window of the last foreground-change times and identity hashes, where 0 in
	 * tapIds marks an empty slot.
	 */
	private static long[] tapTimes = new long[2];
	private static int[] tapIds = new int[2];
	/**
	 * Packages judged to be flashing, kept only in memory for the life of the process; the check
	 * messages skip font work while one of them is in front.
	 */
	private static HashSet<String> flashingApps = new HashSet<String>();

	public BgSrvc() {
		sticky = false;
		initialized = true;

		// The notification is prepared here, before onCreate, and is left unset if building it
		// throws, so a failure only drops the notification.
		CoreApp app = (CoreApp) BaseApplication.getInstance();
		if (PrefWnd.isNotificationEnabled(app)) {
			try {
				Notification noty = buildNotification(app);
				notificationId = FOREGROUND_NOTY_ID;
				notification = noty;
			} catch (Exception e) {
			}
		}
	}

	private static Notification buildNotification(Context context) {
		Intent intent = new Intent(context, SetFont2Wnd.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String text;
		// When display size is supported, the text also reports the density ratio next to the font
		// scale.
		if (SetDisplaySizeWnd.isSupported()){
			text = context.getString(R.string.noti2_desc, 
	    			formatFontScale(context, getSystemFontScale(context)), 
	                formatFontScaleLabel(context, FontScaleUtil.getDensityRatio()));
		} else {
			text = context.getString(R.string.noti_desc,
					formatFontScale(context, getSystemFontScale(context)));
		}
		Notification n;
		// KitKat and later get the button layout unless the simple style is chosen, so the
		// Lollipop branch below is reached only for the simple style; older releases fall through
		// to a plain custom content view.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
				&& !PrefWnd.isSimpleNotification(context)) {
			n = buildActionNotification(context, text, contentIntent);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			ChannelNotificationBuilder builder = new ChannelNotificationBuilder(
					context,
					NotificationChannelHelper.createChannelIfNeeded(context, "big_font"));
			builder.setSmallIcon(R.drawable.ic_stat_bigfont);
			builder.setColor(ColorUtils.getAccentColor(context));
			builder.setAutoCancel(false);
			builder.setContentIntent(contentIntent);
        	builder.setWhen(0L);
        	builder.setTicker(null);
			builder.setContentIntent(contentIntent);
			builder.setContentTitle(((CoreApp) BaseApplication.getInstance()).getAppTitle(true));
			builder.setContentText(text);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
			n = builder.build();
			// Assigning flags replaces any flags the builder set, leaving only no-clear so the
			// user cannot swipe the entry away.
			n.flags = Notification.FLAG_NO_CLEAR;
		} else {
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.noty_view);
			contentView.setImageViewResource(R.id.icon,
					R.drawable.ic_stat_bigfont);
			contentView.setTextViewText(R.id.text, text);
			applyThemeColors(context, contentView);
			ChannelNotificationBuilder builder = new ChannelNotificationBuilder(
					context,
					NotificationChannelHelper.createChannelIfNeeded(context, "big_font"));
			builder.setSmallIcon(R.drawable.ic_stat_bigfont);
        	builder.setWhen(0L);
        	builder.setTicker(null);
			builder.setContentIntent(contentIntent);
			n = builder.build();
			n.contentView = contentView;
			// Releases before ICS get the ongoing-event flag instead of no-clear.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				n.flags = Notification.FLAG_NO_CLEAR;
			} else {
				n.flags = Notification.FLAG_ONGOING_EVENT;
			}
		}
		return n;
	}

	private static Notification buildActionNotification(Context context, String text, PendingIntent contentIntent) {
		// Nougat and later use the decorated custom style, and older releases set bigContentView
		// directly on the built notification.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			return buildDecoratedNotification(context, text, contentIntent);
		}
		return buildLegacyActionNotification(context, text, contentIntent);
	}

	private static Notification buildLegacyActionNotification(Context context,
			String text, PendingIntent contentIntent) {
		RemoteViews richView = new RemoteViews(context.getPackageName(),
				R.layout.noty_big_with_actions_view);
		richView.setImageViewResource(R.id.icon, R.drawable.ic_stat_bigfont);
		richView.setTextViewText(android.R.id.title,
				context.getString(R.string.app_name));
		richView.setTextViewText(android.R.id.text2, text);
		bindActionButtons(context, richView);
		int color;
		// Lollipop and later tint the buttons with the accent colour, and older releases use the
		// legacy icon colour.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			color = ColorUtils.getAccentColor(context);
		} else {
			color = ColorUtils.getLegacyIconColor(context);
		}
		RemoteViewTint.setDrawableTint(richView, R.id.prev, color, PorterDuff.Mode.SRC_IN);
		RemoteViewTint.setDrawableTint(richView, R.id.next, color, PorterDuff.Mode.SRC_IN);
		RemoteViewTint.setDrawableTint(richView, R.id.font_size_img, color, PorterDuff.Mode.SRC_IN);
		richView.setTextColor(R.id.font_size, color);
		ChannelNotificationBuilder builder = new ChannelNotificationBuilder(
				context,
				NotificationChannelHelper.createChannelIfNeeded(context, "big_font"));
		builder.setSmallIcon(R.drawable.ic_stat_bigfont);
		builder.setColor(ColorUtils.getAccentColor(context));
		builder.setAutoCancel(false);
		builder.setContentIntent(contentIntent);
    	builder.setWhen(0L);
    	builder.setTicker(null);
		builder.setContentIntent(contentIntent);
		builder.setContentTitle(((CoreApp) BaseApplication.getInstance()).getAppTitle(true));
		builder.setContentText(text);
		Notification n = builder.build();
		n.flags = Notification.FLAG_NO_CLEAR;
		n.bigContentView = richView;
		return n;
	}

	private static Notification buildDecoratedNotification(Context context,
			String text, PendingIntent contentIntent) {
		RemoteViews bigView = new RemoteViews(context.getPackageName(),
				R.layout.noty_big_with_actions_view);
		// An empty status text hides its line instead of leaving a blank row.
		if (TextUtils.isEmpty(text)) {
			bigView.setViewVisibility(android.R.id.text2, View.GONE);
		} else {
			bigView.setTextViewText(android.R.id.text2, text);
		}
		bindActionButtons(context, bigView);

		ChannelNotificationBuilder builder = new ChannelNotificationBuilder(
				context,
				NotificationChannelHelper.createChannelIfNeeded(context, "big_font"));
		builder.setSmallIcon(R.drawable.ic_stat_bigfont);
		builder.setColor(ColorUtils.getAccentColor(context));
		builder.setAutoCancel(false);
		builder.setContentIntent(contentIntent);
    	builder.setWhen(0L);
    	builder.setTicker(null);
		builder.setContentIntent(contentIntent);
		builder.setContentTitle(((CoreApp) BaseApplication.getInstance()).getAppTitle(true));
		builder.setContentText(text);
		builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
		builder.setCustomBigContentView(bigView);
		Notification n = builder.build();
		n.flags = Notification.FLAG_NO_CLEAR;
		return n;
	}

	private static void bindActionButtons(Context context, RemoteViews richView) {
		// One Intent is reused for all three actions; because each getBroadcast call sees a
		// different action, the three PendingIntents stay distinct even though they share request
		// code 0.
		Intent action = new Intent(
				"com.lorsaza.gphone.bfont.ActionPrevUserSelectedFontSizeOnNoty");
		action.setClass(context, BgRecv.class);
		PendingIntent actionIntent = PendingIntent.getBroadcast(
				context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		richView.setOnClickPendingIntent(R.id.prev, actionIntent);
		action.setAction("com.lorsaza.gphone.bfont.ActionNextUserSelectedFontSizeOnNoty");
		actionIntent = PendingIntent.getBroadcast(
				context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		richView.setOnClickPendingIntent(R.id.next, actionIntent);
		action.setAction("com.lorsaza.gphone.bfont.ActionApplyUserSelectedFontSizeOnNoty");
		final PendingIntent actionIntent2 = PendingIntent.getBroadcast(
				context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		richView.setOnClickPendingIntent(R.id.font_size, actionIntent2);
		// The label shows the scale the notification buttons currently point at, e.g. 1.3 is shown
		// as "130%"; tapping the label or its image sends the apply action.
		richView.setTextViewText(R.id.font_size,
				formatPercent(BgRecv.getNotyFontScale(context)));
		richView.setOnClickPendingIntent(R.id.font_size_img, actionIntent2);
	}

	/**
	 * Does nothing below ICS; otherwise it shows or hides the notification depending on enabled
	 * and on the preference.
	 */
	public static synchronized void updateNotification(Context context, boolean enabled) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		applyNotification(context, enabled);
	}

	private static synchronized void applyNotification(Context context, boolean enabled) {
		final NotificationManager im = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A disabled preference always wins and removes the entry, whatever enabled says.
		if (!PrefWnd.isNotificationEnabled(context)) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					im.cancel(FOREGROUND_NOTY_ID);
				} catch (Exception e) {
				}
			}
			return;
		}
		if (!enabled
				&& android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				im.cancel(FOREGROUND_NOTY_ID);
			} catch (Exception e) {
			}
			return;
		}
		try {
			// The notification is rebuilt on every call, so the text reads the system scale as it
			// is at that moment.
			im.notify(FOREGROUND_NOTY_ID, buildNotification(context));
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ErrorLogger.log(this, "bg srvc created");
		serviceRunning = true;
		handler = new Handler() {

			@Override
			public final void handleMessage(Message msg) {
				// Sent by the listener with the longer of the two gaps between three quick returns
				// of the same activity; the gap is only logged.
				if (msg.what == MSG_DETECT_FLASHING_APP) {
					Long dur = (Long) msg.obj;
					boolean addFlashingApp = true;
					String app = getForegroundApp();
					if (app != null) {
						ErrorLogger.log(BgSrvc.this, "flash app-" + app);
						ErrorLogger.log(BgSrvc.this, "flash time-" + dur);						
					}
					// If the foreground package is this app, nothing is recorded and the scale is
					// left alone; if it is unknown, nothing is recorded but the scale is still
					// reset to 1.0.
					app = getForegroundApp();
					if (app != null) {
						if (app.equals(getPackageName())) {
							addFlashingApp = false;
						} else {
							flashingApps.add(app);
							ErrorLogger.log(BgSrvc.this, 
									"add flashing app-" + app);
						}
					}
					if (addFlashingApp) {
						applyFontScaleIfChanged(BgSrvc.this, 1.0f);
					}
				} else if (msg.what == MSG_CHECK_SYS_FONT_SIZE) {
					// Normal case: re-apply the saved scale unless a flashing app is in front or a
					// scale was written within the last 650 ms.
					String topApp = getForegroundApp();
					if (topApp != null && flashingApps.contains(topApp)) {
						// flashing app
					} else if ((System.currentTimeMillis() 
							- FontScaleUtil.getLastSetTime(BgSrvc.this)) > 650) {
						// skip if the font was set just now
						applySavedFontScale(BgSrvc.this);
					}
				} else if (msg.what == MSG_CHECK_USER_FONT_SIZE) {
					// Listed apps get the 1.0 scale, but only when the special-app font option is
					// on, no flashing app is in front and no write happened in the last 650 ms.
					String topApp = getForegroundApp();
					if (topApp != null && flashingApps.contains(topApp)) {
						// flashing app
					} else if (!PrefWnd.isSpecialAppFontEnabled(BgSrvc.this)) {
						// disabled
					} else if ((System.currentTimeMillis() 
							- FontScaleUtil.getLastSetTime(BgSrvc.this)) > 650) {
						// skip if the font was set just now
						applyFontScaleIfChanged(BgSrvc.this, 1.0f);
					}
				} else if (msg.what == MSG_QUICK_CHECK_SYS_FONT_SIZE
						|| msg.what == MSG_RECHECK_FLASHING_APP) {
					// Routes to the user check when the special-apps option is on and the
					// foreground package is in the ignored-app list, and to the system check
					// otherwise.
					boolean specialApp = false;
					if (PrefWnd.isSpecialAppsEnabled(BgSrvc.this)) {
						String app = getForegroundApp();
						if (app != null) {
							if (IgnoredAppList.getInstance(BgSrvc.this).contains(app)) {
								specialApp = true;
							}
						}
					}
					if (!specialApp) {
						handler.sendEmptyMessage(MSG_CHECK_SYS_FONT_SIZE);
					} else {
						handler.sendEmptyMessage(MSG_CHECK_USER_FONT_SIZE);
					}
				}
			}
		};
		configReceiver = new BroadcastReceiver() {

			@Override
			public final void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}
				String action = intent.getAction();
				if (TextUtils.isEmpty(action)) {
					return;
				}
				if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
					// the configuration changed: forget the tap history and check again later
					resetTapHistory();
					// Queued checks are dropped and a single recheck is scheduled 2600 ms later,
					// so a burst of configuration changes leads to one check.
					removePendingMessages(handler);					
					handler.sendEmptyMessageDelayed(
							MSG_RECHECK_FLASHING_APP, 2600);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		registerReceiver(configReceiver, intentFilter);

		appListener = new FlashAppListener(handler);
		ForegroundAppMonitor.register(this, appListener);

		// The saved scale is applied once at creation, without waiting for a foreground change.
		applySavedFontScale(this);
	}

	static void resetTapHistory() {
		clearTapArrays();
	}

	/**
	 * Receives foreground changes, records them in the tap window and posts either a flashing-app
	 * message or a quick check.
	 */
	static final class FlashAppListener implements ForegroundAppMonitor.Listener {
		
		private Handler handler;
		
		FlashAppListener(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public final void onForegroundAppChanged(String activityName) {
			// focusing on an application has changed

			removePendingMessages(handler);
			
			if (PrefWnd.isFlashDetectionEnabled(((CoreApp) BaseApplication.getInstance()))) {
				// Activities are compared by the identity hash of the string passed in, so two
				// strings are treated as the same activity only when they are the same object.
				int activity = System.identityHashCode(activityName);

				long now = System.currentTimeMillis();
				if (tapIds[0] == 0) {
					tapIds[0] = activity;
					tapTimes[0] = now;
				} else if (tapIds[1] == 0) {
					tapIds[1] = activity;
					tapTimes[1] = now;
				} else {
					// Example: three identical entries at 1000, 2200 and 3000 ms give gaps of 1200
					// and 800, both under 2500, so the window is cleared and 1200 is posted with
					// no quick check.
					if (activity == tapIds[1] && activity == tapIds[0]) {
						long dur1 = tapTimes[1] - tapTimes[0];
						long dur2 = now - tapTimes[1];
						/*
						 * the same activity came to front three times,
						 * each within 2500ms of the previous one
						 */
						if (0 <= dur1 && dur1 < 2500 && 0 <= dur2 && dur2 < 2500) {
							clearTapArrays();
							handler.sendMessage(
									Message.obtain(
											handler, MSG_DETECT_FLASHING_APP, 
											Long.valueOf(Math.max(dur1, dur2))));
							return;
						}
					}
					// Otherwise the window slides: the newer slot becomes the older one and the
					// current change fills the newer slot.
					tapIds[0] = tapIds[1];
					tapTimes[0] = tapTimes[1];
					tapIds[1] = activity;
					tapTimes[1] = now;
				}
			}
			handler.sendEmptyMessage(MSG_QUICK_CHECK_SYS_FONT_SIZE);
		}		
	}
	
	private static void clearTapArrays() {
		tapIds[0] = 0;
		tapIds[1] = 0;
		tapTimes[0] = 0;
		tapTimes[1] = 0;		
	}

	/**
	 * Returns the package reported by the foreground monitor, or null when it reports none.
	 */
	private String getForegroundApp() {
		String topApp = ForegroundAppMonitor.getForegroundPackage(this);
		if (topApp != null) {
			return topApp;
		}
		return null;
	}

	public static void clearFlashingApps(Context context) {
		flashingApps.clear();
		ErrorLogger.log(context, "remove all flashing apps");		
	}
	
	public static boolean hasNoFlashingApps() {
		return flashingApps.isEmpty();
	}
	
	/**
	 * Returns null for an empty set; otherwise labels follow the set's iteration order, with
	 * "unknown" for packages that are no longer installed.
	 */
	public static CharSequence[] getFlashingAppLabels(Context context) {
		int count = flashingApps.size();
		if (count == 0) {
			return null;
		}
		
		CharSequence[] flashingAppLabels = new CharSequence[count];
		PackageManager pm = context.getPackageManager();
		Iterator<String> iter = flashingApps.iterator();
		int i = 0;
		while (iter.hasNext()) {
			String pkgName = iter.next();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(
						pkgName, 0);
				flashingAppLabels[i] = pm.getApplicationLabel(appInfo);
			} catch (PackageManager.NameNotFoundException ex) {
				flashingAppLabels[i] = "unknown";
			}
			++i;
		}
		return flashingAppLabels;
	}
	
	public static void appendFlashingApps(StringBuilder sbr) {
		int count = flashingApps.size();
		if (count == 0) {
			sbr.append("no flashing app$").append("\n");
			return;
		}
		sbr.append("total ").append(count).append(" flashing apps$")
			.append("\n");
		int i = 0;
		Iterator<String> iter = flashingApps.iterator();
		while (iter.hasNext()) {
			++i;
			String pkgName = iter.next();
			// Entries are numbered from 1 in set iteration order.
			DeviceReport.appendValue(sbr, Integer.toString(i), pkgName);
		}
	}

	public static void applySavedFontScale(Context context) {
		float usrFontScale = FontScaleSettings.getFontScale(context);
		applyFontScaleIfChanged(context, usrFontScale);
	}

	/**
	 * While the direct update is usable or still untried, the scale is written only when it
	 * differs from the current one; once that update has failed, the scale is written on every
	 * call through the settings path.
	 */
	private static void applyFontScaleIfChanged(Context context, float expectValue) {
		float sysFontScale = BgSrvc.getSystemFontScale(context);
		boolean isAppFontEqualToSystem = FontScaleSettings.isSameScale(
				sysFontScale, expectValue);
		if (systemFontWritable == null || systemFontWritable) {
			if (!isAppFontEqualToSystem) {
				BgSrvc.setSystemFontScale(context, expectValue);				
			}
		} else {
			BgSrvc.setSystemFontScale(context, expectValue);							
		}
	}

	@Override
	public void onDestroy() {
		// Teardown undoes onCreate: the listener is unregistered, queued messages are removed,
		// then the receiver is unregistered before serviceRunning is cleared.
		if (appListener != null) {
			ForegroundAppMonitor.unregister();
			appListener = null;
		}
		if (handler != null) {
			removePendingMessages(handler);
		}
		if (configReceiver != null) {
			unregisterReceiver(configReceiver);
			configReceiver = null;
		}
		serviceRunning = false;
		super.onDestroy();
	}

	/**
	 * Removes every message type this class posts; a null handler is ignored because this can run
	 * before onCreate has made one.
	 */
	private static void removePendingMessages(Handler handler) {
		if (handler != null) {
			handler.removeMessages(MSG_CHECK_SYS_FONT_SIZE);
			handler.removeMessages(MSG_CHECK_USER_FONT_SIZE);
			handler.removeMessages(MSG_DETECT_FLASHING_APP);
			handler.removeMessages(MSG_QUICK_CHECK_SYS_FONT_SIZE);
			handler.removeMessages(MSG_RECHECK_FLASHING_APP);			
		}		
	}

	/**
	 * The reflection names are decoded once, on first use; if decoding throws, the remaining names
	 * stay null and the reflection calls below fail into their fallbacks.
	 */
	private static void initReflectionNames() {
		if (hiddenClassName == null) {
			try {
				hiddenClassName = new String(Base64Decoder
						.decode("YW5kcm9pZC5hcHAuQWN0aXZpdHlNYW5hZ2VyTmF0aXZl"));
				instanceMethodName = new String(Base64Decoder
						.decode("Z2V0RGVmYXVsdA"));
				configGetterName = new String(Base64Decoder
						.decode("Z2V0Q29uZmlndXJhdGlvbg"));
				configSetterName = new String(Base64Decoder
						.decode("dXBkYXRlQ29uZmlndXJhdGlvbg"));
				newConfigSetterName = new String(
						Base64Decoder.decode("dXBkYXRlUGVyc2lzdGVudENvbmZpZ3VyYXRpb24"));
				settingName = new String(
						Base64Decoder.decode("Zm9udF9zY2FsZQ"));				
			} catch (Exception e) {
			}
		}
	}

	private static String instanceMethodName;
	private static String configGetterName;
	private static String configSetterName;
	private static String newConfigSetterName;

	/**
	 * Reads the scale from the global configuration through reflection and falls back to this
	 * context's own configuration if any step throws.
	 */
	public static float getSystemFontScale(Context context) {
		initReflectionNames();
		float scale;
		try {
			Class<?> hiddenClass = Class.forName(hiddenClassName);
			Object instance = hiddenClass.getMethod(instanceMethodName).invoke(null);
			Configuration config = (Configuration) instance.getClass()
					.getMethod(configGetterName).invoke(instance);
			scale = config.fontScale;
		} catch (Exception e) {
			ErrorLogger.logError(context, "failed to get sys font size!", e);
			Resources res = context.getResources();
			Configuration conf = res.getConfiguration();
			scale = conf.fontScale;
		}
		return scale;
	}

	public static boolean setSystemFontScale(Context context, float scale) {
		initReflectionNames();
		// The direct update is tried only while it has not yet failed, and a single failure sets
		// the flag so that every later call uses the settings path.
		if (systemFontWritable == null || systemFontWritable) {
			try {
				Class<?> hiddenClass = Class.forName(hiddenClassName);
				Object instance = hiddenClass.getMethod(instanceMethodName).invoke(null);
				Class<?> instanceClass = instance.getClass();
				Configuration config = (Configuration) instanceClass
						.getMethod(configGetterName).invoke(instance);

				config.fontScale = scale;

				String updateMethod;
				// ICS and later use the persistent update method, and older releases use the plain
				// update.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					updateMethod = newConfigSetterName;
				} else {
					updateMethod = configSetterName;
				}
				instanceClass.getMethod(updateMethod, Configuration.class).invoke(instance,
						new Object[] { config });

				// remember when the font scale was changed
				long now = System.currentTimeMillis();
				// The write time is stored under "lsfsut" in "app_opts".
				SharedPreferences prefs = context.getSharedPreferences(
						"app_opts", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("lsfsut", now);
				PrefsUtil.apply(editor);
				boolean foregroundIsBigFont = !FontScaleSettings.isSameScale(
						scale, 1.0f);
				// With the user font size option on, the notification stays only while the new
				// scale differs from 1.0; with it off, it is always shown.
				applyNotification(context, 
						PrefWnd.isUserFontSizeEnabled(context)? foregroundIsBigFont : true);
				systemFontWritable = true;
				ErrorLogger.log(context, "ok to set font(A): " + scale);
				return true;
			} catch (Exception e) {
				systemFontWritable = false;
			}
		}
		try {
			// The fallback needs the write-settings permission; without it the call returns false
			// and the scale is left unchanged.
			boolean granted = RuntimePermissionsWnd.canWriteSettings(context);
			if (!granted) {
				ErrorLogger.log(context, "WRITE_SETTINGS permission is not granted");
				return false;
			}
			Settings.System.putFloat(context.getContentResolver(),
					settingName, scale);
			ErrorLogger.log(context, "ok to set font(B): " + scale);
			return true;
		} catch (Exception e) {
			ErrorLogger.logError(context, "failed to set font(B)!", e);
			return false;
		}
	}

	/**
	 * A scale equal to 1.0 prints the localized "normal" label; otherwise e.g. 1.15 rounds to
	 * "115%", followed by the number from the formatter with two digits.
	 */
	public static String formatFontScale(Context context, float scale) {
		String s;
		if (FontScaleSettings.isSameScale(scale, 1.0f)) {
			s = context.getString(R.string.normal) + " (1x)";
		} else {
			int percent = (int) (scale * 100 + 0.5f);
			String scalestr = FileSizeFormatter.formatNumber(scale, 2);
			s = String.format(Locale.getDefault(), "%d%% (%sx)", percent, scalestr);
		}
		return s;
	}

	public static String formatFontScaleLabel(Context context, float scale) {
		String s;
		if (FontScaleSettings.isSameScale(scale, 1.0f)) {
			s = context.getString(R.string.normal) + " (1x)";
		} else {
			int percent = (int) (scale * 100 + 0.5f);
			String scalestr = FileSizeFormatter.formatNumber(scale, 2);
			s = String.format(Locale.getDefault(), "%d%% (%sx)", percent, scalestr);
		}
		return s;
	}

	public static String formatScreenInfo(Context context, float userFontScale) {
		Point screenSize = new Point();
		ActivityHelper.getDisplaySize(context, screenSize);
		// Example: if the product comes to 320, the factor is 2, so a 1080x1920 screen is reported
		// as "540x960 (320 DPI)".
		float dpi = FontScaleUtil.scaled(1.0f) * userFontScale;
		float factor = dpi / 160;
		int wDp = (int) (screenSize.x / factor + 0.5f);
		int hDp = (int) (screenSize.y / factor + 0.5f);
		String screenInfo = String.format(Locale.getDefault(), "%dx%d (%d DPI)", 
				wDp, hDp, (int) (dpi + 0.5f));
		return screenInfo;
	}

	/**
	 * Rounds half up to a whole percent, e.g. 0.85 gives "85%".
	 */
	public static String formatPercent(float fontScale) {
		return String.format(Locale.getDefault(), "%d%%", 
				(int) (fontScale * 100 + 0.5f));
	}
	
	/**
	 * On ICS and later no service is started; only the notification is updated, shown when the
	 * user font size option is off or the saved scale differs from 1.0.
	 */
	public static void ensureService(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			boolean userSpecifiedFontSize = PrefWnd.isUserFontSizeEnabled(context);
			boolean alterNoty = true;
			if (userSpecifiedFontSize) {
				float usrFontScale = FontScaleSettings.getFontScale(context);
				alterNoty = !FontScaleSettings.isSameScale(usrFontScale, 1.0f);
			}
			updateNotification(context, alterNoty);
		} else if (!serviceRunning) {
			startService(context);
		}
	}

	/**
	 * Starts the service only below ICS, only when it is not already running, and not when a
	 * user-specified scale equal to 1.0 leaves nothing to enforce.
	 */
	public static void startService(Context context) {
		if (serviceRunning) {
			// do nothing
			return;
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// do nothing actually
			return;
		}
		if (PrefWnd.isUserFontSizeEnabled(context)) {
			float usrFontScale = FontScaleSettings.getFontScale(context);
			boolean sameScale = FontScaleSettings.isSameScale(usrFontScale, 1.0f);
			if (sameScale) {
				// do nothing
				return;
			}
		}
		ErrorLogger.log(context, "start service");
		context.startService(new Intent(context, BgSrvc.class));
	}

	/**
	 * Stops the service only below ICS, and only when it is running.
	 */
	public static void stopService(Context context) {
		if (!serviceRunning) {
			return;
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// do nothing actually
			return;
		}
		ErrorLogger.log(context, "stop service");
		context.stopService(new Intent(context, BgSrvc.class));
	}

	private static void applyThemeColors(Context context, RemoteViews richView) {
		// Colours are applied only when the theme colours load, and otherwise the layout keeps its
		// defaults.
		if (NotyColors.load(context)) {
			richView.setTextColor(R.id.title,
		    		NotyColors.titleColor.intValue());
			richView.setTextColor(R.id.text,
					NotyColors.textColor.intValue());
		}
	}
}
