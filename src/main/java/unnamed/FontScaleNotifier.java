/*
 * Reads and changes the device-wide font scale and keeps an ongoing notification that shows it.
 * Reads and writes go through reflection on a system class. initSystemFontKeys decodes that
 * class's name, its method names and a setting key once into static fields, so it must run before
 * any reflective call. setFontScale tries reflection first and falls back to the system settings
 * table when reflection fails or has failed before; systemFontSetAllowed caches that outcome. A
 * successful reflective write refreshes the notification through updateNotification, which either
 * cancels it or posts one from buildNotification, whose custom view gets its buttons from
 * bindNotificationActions.
 */
package unnamed;

import android.Manifest.permission;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.bfont.BgRecv;
import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.DummyWnd;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.RuntimePermissionsWnd;
import com.lorsaza.gphone.bfont.SetDisplaySizeWnd;
import com.lorsaza.gphone.bfont.SetFont2Wnd;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

public final class FontScaleNotifier {
    // Whether changing the configuration through reflection worked; null until tried.
    public static Boolean systemFontSetAllowed;
    /**
     * initSystemFontKeys fills these five names together, and they stay null until it runs; a null
     * reflectedClassName tells it that decoding has not happened yet.
     */
    public static String configGetterName;
    public static String configSetterName;
    public static String reflectedClassName;
    public static String instanceGetterName;
    public static String settingKey;

    /**
     * Gets the scale from the configuration returned by the reflected singleton. If any reflective
     * step throws, for example because a name is null or a method is missing, it logs the error
     * and returns the scale of this context's own resources, so a value still comes back.
     */
    public static float getSystemFontScale(final Context ctx) {
        initSystemFontKeys();
        float result;

        try {
            final Class<?> targetClz = Class.forName(reflectedClassName);
            final Method getInstanceMethod = targetClz.getMethod(instanceGetterName);
            final Object instance = getInstanceMethod.invoke(null);
            final Method getConfigurationMethod = instance.getClass().getMethod(configGetterName);
            final Configuration config = (Configuration) getConfigurationMethod.invoke(instance);
            result = config.fontScale;
        } catch (final Exception e) {
            ErrorLogger.showError(ctx, "failed to get sys font size!", e);
            result = ctx.getResources().getConfiguration().fontScale;
        }

        return result;
    }

    /**
     * Scales within FloatUtils' tolerance of 1 show as the localized normal label. Other scales
     * show as a rounded percentage followed by the scale as formatted by
     * FileSizeFormatter.formatNumber.
     */
    public static String formatFontScale(final Context ctx, final float fontScale) {
        if (FloatUtils.approxEquals(fontScale, 1.0f)) {
            return ctx.getString(R.string.normal) + " (1x)";
        } else {
            // Adding 0.5 before the int cast rounds half up for positive scales: 1.236 gives 123.6
            // + 0.5 = 124.1, which shows as 124%.
            return String.format(Locale.getDefault(), "%d%% (%sx)", (int) (fontScale * 100f + 0.5f),
                    FileSizeFormatter.formatNumber(fontScale, 2));
        }
    }

    /**
     * A missing or unreadable secure setting makes getInt throw, so the adjustment counts as 0.
     * The method then adds 400, so an unset value yields 400 and an adjustment of 300 yields 700.
     */
    public static int getFontWeightAdjustment(final Context ctx) {
        int result = 0;
        try {
            result = android.provider.Settings.Secure.getInt(ctx.getContentResolver(), "font_weight_adjustment");
        } catch (final Throwable th) {
        }
        result += 400;
        return result;
    }

    /**
     * Produces the same text as formatFontScale; the notification uses this one for the current
     * system scale.
     */
    public static String formatFontScaleText(final Context ctx, final float fontScale) {
        if (FloatUtils.approxEquals(fontScale, 1.0f)) {
            return ctx.getString(R.string.normal) + " (1x)";
        } else {
            return String.format(Locale.getDefault(), "%d%% (%sx)", (int) (fontScale * 100.0f + 0.5f),
                    FileSizeFormatter.formatNumber(fontScale, 2));
        }
    }

    /**
     * True only when the S-version check, the reflection guard and the WRITE_SECURE_SETTINGS grant
     * all pass; evaluation stops at the first false.
     */
    public static boolean canWriteSecureSettings(final Context ctx) {
        return DeviceChecks.isAndroidS() && ReflectionGuard.isAllowed() && PermissionChecker.hasAll(ctx, permission.WRITE_SECURE_SETTINGS);
    }

    /**
     * Returns true after a reflective configuration update or after a write to the system settings
     * table. Returns false only when the fallback finds WRITE_SETTINGS missing or the settings
     * write throws.
     */
    public static boolean setFontScale(final Context ctx, final float fontScale) {
        initSystemFontKeys();

        // The do-while(false) lets a cached failure break straight out to the settings fallback.
        do {
            // A null flag means reflection has not been tried yet, so it is attempted; only a
            // cached false skips it.
            if (null != systemFontSetAllowed) {
                if (!systemFontSetAllowed.booleanValue()) {
                    break;
                }
            }

            try {
                final Class<?> targetClz = Class.forName(reflectedClassName);
                final Method getInstanceMethod = targetClz.getMethod(instanceGetterName);
                final Object instance = getInstanceMethod.invoke(null);
                final Class<?> objClz = instance.getClass();
                final Method getConfigurationMethod = objClz.getMethod(configGetterName);
                final Configuration config = (Configuration) getConfigurationMethod.invoke(instance);
                // The fetched configuration is changed in place and handed back to the setter, so
                // fontScale is the only value that differs from what the system reported.
                config.fontScale = fontScale;
                final Method setConfigurationMethod = objClz.getMethod(configSetterName, Configuration.class);
                setConfigurationMethod.invoke(instance, config);

                // Records when a scale was last set successfully, under lsfsut in the app_opts
                // preferences.
                final long now = System.currentTimeMillis();
                final SharedPreferences pref = ctx.getSharedPreferences("app_opts", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = pref.edit();
                editor.putLong("lsfsut", now);
                PrefsUtil.apply(editor);

                boolean showNoti = true;

                // With the hide-when-normal option on, the notification shows only for scales not
                // approximately 1; with it off, it always shows.
                if (PrefWnd.isNotiIconHiddenWhenNormal(ctx)) {
                    showNoti = !FloatUtils.approxEquals(fontScale, 1.0f);
                }
                updateNotification(ctx, showNoti);
                // Caching true sends later calls straight to reflection. An exception anywhere in
                // the try, including in the preference write or the notification update, caches
                // false instead.
                systemFontSetAllowed = true;

                ErrorLogger.showMessage(ctx, "ok to set font(A): " + fontScale);
                return true;
            } catch (final Exception e) {
                systemFontSetAllowed = false;
            }
        } while (false);

        try {
            final String permissionsExtra = RuntimePermissionsWnd.EXTRA_PERMISSIONS;
            // Without WRITE_SETTINGS the method returns false before it touches the settings
            // table.
            if (!PermissionChecker.hasAll(ctx, permission.WRITE_SETTINGS)) {
                ErrorLogger.showMessage(ctx, "WRITE_SETTINGS permission is not granted");
                return false;
            }
            // Writes the scale under the decoded setting key; a failure here is logged and ends in
            // false.
            Settings.System.putFloat(ctx.getContentResolver(), settingKey, fontScale);
            ErrorLogger.showMessage(ctx, "ok to set font(B): " + fontScale);
            return true;
        } catch (final Exception e) {
            ErrorLogger.showError(ctx, "failed to set font(B)!", e);
        }

        return false;
    }

    /**
     * Decides visibility from the app's current font scale rather than the reflected system value,
     * then rebuilds or cancels the notification.
     */
    public static void refreshNotification(final Context ctx) {
        boolean showNoti = true;
        if (PrefWnd.isNotiIconHiddenWhenNormal(ctx)) {
            showNoti = !FloatUtils.approxEquals(FloatUtils.currentFontScale(ctx), 1.0f);
        }
        synchronized (FontScaleNotifier.class) {
            updateNotification(ctx, showNoti);
        }
    }

    /**
     * When reflection is cached as failed, the update is always requested. Otherwise it is
     * requested only when the system scale differs from the app's current scale beyond FloatUtils'
     * tolerance. getSystemFontScale runs in both cases.
     */
    public static void applyFontScaleIfChanged(final Context ctx) {
        final float currFontScale = FloatUtils.currentFontScale(ctx);
        final float fontScale = getSystemFontScale(ctx);
        if (systemFontSetAllowed != null && !systemFontSetAllowed.booleanValue()) {
            FontScaleUtilKt.updateSystemFontScale(ctx, currFontScale, true);
        } else {
            if (!FloatUtils.approxEquals(fontScale, currFontScale)) {
                FontScaleUtilKt.updateSystemFontScale(ctx, currFontScale, true);
            }
        }
    }

    /**
     * Converts the real display size to dp at the density that FontScaleUtil.scaled derives from
     * fontScale. For a derived density of 320, the scale is 320 / 160 = 2, so a 1080x2400 screen
     * reads 540x1200 (320 DPI).
     */
    public static String formatScreenInfo(final Context ctx, final float fontScale) {
        final Point size = new Point();
        ActivityHelper.getRealDisplaySize(ctx, size);

        final float dpi = FontScaleUtil.scaled(fontScale);
        final float scale = dpi / DisplayMetrics.DENSITY_DEFAULT;
        return String.format(Locale.getDefault(), "%dx%d (%d DPI)", (int) (size.x / scale + 0.5f),
                (int) (size.y / scale + 0.5f), (int) (dpi + 0.5f));
    }

    /**
     * Rounds to a whole percent: 0.857 becomes 85.7 + 0.5 = 86.2, which shows as 86%.
     */
    public static String formatPercent(final float fontScale) {
        return String.format(Locale.getDefault(), "%d%%", (int) (fontScale * 100 + 0.5f));
    }

    /**
     * Synchronized on the class, so posts and cancels from different threads do not interleave.
     * The notification is cancelled when the noti_icon preference is off or when showNoti is
     * false. That preference defaults to on only where DeviceChecks.isAndroidT is false. Failures
     * from cancel and notify are swallowed.
     */
    public static synchronized void updateNotification(final Context ctx, final boolean showNoti) {
        final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        final String useSts = PrefWnd.COMPONENT_EXTRA;

        do {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

            if (!pref.getBoolean("noti_icon", !DeviceChecks.isAndroidT())) {
                try {
                    // Every post and cancel uses this same id, so a new post replaces the
                    // notification already shown.
                    nm.cancel(3428539);
                } catch (final Exception e) {
                }
                break;
            }

            if (!showNoti) {
                try {
                    nm.cancel(3428539);
                } catch (final Exception ex) {
                }
                break;
            }

            // When notifications are blocked, a notification already shown is left as it is rather
            // than cancelled.
            if (!NotificationPermissionHelper.areNotificationsEnabled(ctx)) {
                break;
            }

            try {
                nm.notify(3428539, buildNotification(ctx));
            } catch (final Exception ie) {
            }
        } while (false);
    }

    /**
     * Builds one of three forms. When PrefWnd.needsLegacyPermission is false, it builds a
     * decorated custom expanded view on Android N and above, or a hand-tinted expanded view below
     * N. Otherwise it builds a plain big-text notification.
     */
    public static Notification buildNotification(final Context ctx) {
        final Intent actIntent = new Intent(ctx, SetFont2Wnd.class);
        final PendingIntent pi = PendingIntents.getActivity(ctx, actIntent);
        final String dispSz = SetDisplaySizeWnd.KEY_SELECTED_SIZE;

        String message;
        // From Android N the message also carries the density ratio, formatted like a font scale,
        // after the system font scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message = ctx.getString(R.string.noti2_desc, formatFontScaleText(ctx, getSystemFontScale(ctx)), formatFontScale(ctx,
                        FontScaleUtil.getDensityRatio()));
        } else {
            message = ctx.getString(R.string.noti_desc, formatFontScaleText(ctx, getSystemFontScale(ctx)));
        }
        Notification noti;

        if (!PrefWnd.needsLegacyPermission(ctx)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final RemoteViews customNoti = new RemoteViews(ctx.getPackageName(), R.layout.noty_big_with_actions_view);

                if (!TextUtils.isEmpty(message)) {
                    customNoti.setTextViewText(android.R.id.text2, message);
                } else {
                    customNoti.setViewVisibility(android.R.id.text2, View.GONE);
                }
                bindNotificationActions(ctx, customNoti);

                // All three branches use the big_font channel, so every form posts to the same
                // channel.
                final String channel = NotificationChannelHelper.createChannelIfNeeded(ctx, "big_font");
                final NotificationCompat.Builder b = new ChannelNotificationBuilder(ctx, channel);
                b.setSmallIcon(R.drawable.ic_stat_bigfont);
                b.setColor(CommonUtils.getPrimaryColor(ctx));
                b.setAutoCancel(false);
                b.setContentIntent(pi);
                b.setWhen(0);
                b.setTicker(null);
                b.setContentIntent(pi);
                final Random random = CoreApp.random;
                b.setContentTitle(((CoreApp) BaseApplication.getInstance()).getAppTitle(true));
                b.setContentText(message);
                b.setCustomBigContentView(customNoti);
                b.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

                noti = b.build();
                // Plain assignment replaces every flag the builder set with FLAG_NO_CLEAR alone,
                // so the user cannot clear the notification.
                noti.flags = Notification.FLAG_NO_CLEAR;
            } else {
                // Below N the custom view gets no decoration from a style, so its icon, title and
                // tints are set on the view directly.
                final RemoteViews bigNoti = new RemoteViews(ctx.getPackageName(), R.layout.noty_big_with_actions_view);

                bigNoti.setImageViewResource(R.id.icon, R.drawable.ic_stat_bigfont);
                bigNoti.setTextViewText(android.R.id.title, ctx.getString(R.string.app_name));
                bigNoti.setTextViewText(android.R.id.text2, message);
                bindNotificationActions(ctx, bigNoti);

                final int primaryColor = CommonUtils.getPrimaryColor(ctx);
                RemoteViewTint.setDrawableTint(bigNoti, R.id.prev, primaryColor, PorterDuff.Mode.SRC_IN);
                RemoteViewTint.setDrawableTint(bigNoti, R.id.next, primaryColor, PorterDuff.Mode.SRC_IN);
                RemoteViewTint.setDrawableTint(bigNoti, R.id.font_size_img, primaryColor, PorterDuff.Mode.SRC_IN);
                bigNoti.setTextColor(R.id.font_size, primaryColor);

                final String channel = NotificationChannelHelper.createChannelIfNeeded(ctx, "big_font");
                final NotificationCompat.Builder b = new ChannelNotificationBuilder(ctx, channel);
                b.setSmallIcon(R.drawable.ic_stat_bigfont);
                b.setColor(CommonUtils.getPrimaryColor(ctx));
                b.setAutoCancel(false);
                b.setContentIntent(pi);
                b.setWhen(0);
                b.setTicker(null);
                b.setContentIntent(pi);
                final Random random = CoreApp.random;
                b.setContentTitle(((CoreApp) BaseApplication.getInstance()).getAppTitle(true));
                b.setContentText(message);

                noti = b.build();
                noti.flags = Notification.FLAG_NO_CLEAR;
                // Set after build, so this view replaces any expanded view the builder produced.
                noti.bigContentView = bigNoti;
            }
        } else {
            final String channel = NotificationChannelHelper.createChannelIfNeeded(ctx, "big_font");
            final NotificationCompat.Builder b = new ChannelNotificationBuilder(ctx, channel);
            b.setSmallIcon(R.drawable.ic_stat_bigfont);
            b.setColor(CommonUtils.getPrimaryColor(ctx));
            b.setAutoCancel(false);
            b.setContentIntent(pi);
            b.setWhen(0);
            b.setTicker(null);
            b.setContentIntent(pi);
            final Random random = CoreApp.random;
            b.setContentTitle(((CoreApp) BaseApplication.getInstance()).getAppTitle(true));
            b.setContentText(message);

            // The big-text style lets the whole message show when the notification is expanded.
            final NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
            bts.bigText(message);
            b.setStyle(bts);

            noti = b.build();
            noti.flags = Notification.FLAG_NO_CLEAR;
        }

        return noti;
    }

    /**
     * Runs only while reflectedClassName is null. A decoding failure is swallowed and leaves the
     * names it did not reach null, so reflective calls that use them throw and take their
     * fallbacks.
     */
    public static void initSystemFontKeys() {
        if (null == reflectedClassName) {
            try {
                reflectedClassName = new String(Base64Decoder.decode("YW5kcm9pZC5hcHAuQWN0aXZpdHlNYW5hZ2VyTmF0aXZl"));
                instanceGetterName = new String(Base64Decoder.decode("Z2V0RGVmYXVsdA"));
                configGetterName = new String(Base64Decoder.decode("Z2V0Q29uZmlndXJhdGlvbg"));
                new String(Base64Decoder.decode("dXBkYXRlQ29uZmlndXJhdGlvbg"));
                configSetterName = new String(Base64Decoder.decode("dXBkYXRlUGVyc2lzdGVudENvbmZpZ3VyYXRpb24"));
                settingKey = new String(Base64Decoder.decode("Zm9udF9zY2FsZQ"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Wires the prev and next buttons to broadcasts for BgRecv and the size label to a DummyWnd
     * launch. It then shows the stored user_fs_noty value as a percentage.
     */
    public static void bindNotificationActions(final Context ctx, final RemoteViews customNoti) {
        final Intent actIntent = new Intent("com.lorsaza.gphone.bfont.ActionPrevUserSelectedFontSizeOnNoty");
        actIntent.setClass(ctx, BgRecv.class);
        customNoti.setOnClickPendingIntent(R.id.prev, PendingIntent.getBroadcast(ctx,
                0, actIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Both broadcasts use request code 0. They remain separate PendingIntents because intent
        // matching compares actions, and FLAG_UPDATE_CURRENT only refreshes the extras of a
        // matching one.
        actIntent.setAction("com.lorsaza.gphone.bfont.ActionNextUserSelectedFontSizeOnNoty");
        final PendingIntent pendingIntent =
                PendingIntent.getBroadcast(ctx, 0, actIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        customNoti.setOnClickPendingIntent(R.id.next, pendingIntent);

        final Intent actionDummyIntent = new Intent(ctx, DummyWnd.class);
        actionDummyIntent.putExtra(DummyWnd.EXTRA_CMD, "apply_user_font_size");
        // Using the intent's own URI as its data makes it distinct under filterEquals, so its
        // PendingIntent is not merged with another DummyWnd intent that differs only in extras.
        actionDummyIntent.setData(Uri.parse(actionDummyIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent userFontPi = PendingIntents.getActivity(ctx, actionDummyIntent);
        customNoti.setOnClickPendingIntent(R.id.font_size, userFontPi);

        final String useSts = PrefWnd.COMPONENT_EXTRA;
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        final float defUserFs = getSystemFontScale(ctx);
        // A stored user_fs_noty value wins; the reflected system scale is only its default, though
        // it is read on every call.
        final float userFs = pref.getFloat("user_fs_noty", defUserFs);
        customNoti.setTextViewText(R.id.font_size, formatPercent(userFs));

        // The font-size image sends the same broadcast as the next button.
        customNoti.setOnClickPendingIntent(R.id.font_size_img, pendingIntent);
    }
}
