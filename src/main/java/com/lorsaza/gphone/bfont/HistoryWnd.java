/*
 * Shows a paged viewer of the app's main and background logs and, from the email menu item, adds a
 * headless fragment that builds a diagnostic report to send. The report is built in
 * LogEmailFragment.buildLogFile. It first calls appendDeviceInfo for package, permission, power
 * and session data, then appends settings, widget, backup, WorkManager, display and camera
 * sections to the caller's StringBuilder. It then writes license text, both logs and exit reasons
 * to a separate file, which is chosen under the ErrorLogger class lock. It returns that file, or
 * null if logging is off or the write failed. The activity sets up the pager in onCreate, shows an
 * ad only on the first fragment resume, and registers with the app singleton between onStart and
 * onStop.
 */
package com.lorsaza.gphone.bfont;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.UiModeManager;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;

import androidx.collection.MutableScatterSet;
import androidx.collection.ScatterSetKt;
import androidx.core.content.PackageManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;

import com.lorsaza.gphone.base.work.WorkManagerHelper;
import com.lorsaza.gphone.base.work.WorkTags;
import com.lorsaza.gphone.bfont.aw.SetFont1x1WidgetProvider;
import com.lorsaza.gphone.bfont.magnifier.Magnifier1x1WidgetProvider;
import com.google.android.gms.ads.MobileAds;
import com.google.common.util.concurrent.ListenableFuture;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kotlin.collections.CollectionsKt;

import org.json.JSONObject;

import unnamed.PidBuffer;
import unnamed.FontScaleSettings;
import unnamed.DeviceReport;
import unnamed.FontConfig;
import unnamed.WindowApiHelper;
import unnamed.LogPagerAdapterBase;
import unnamed.PackageInfoUtils;
import unnamed.ActivityHelper;
import unnamed.ErrorLogger;
import unnamed.FragmentUtils;
import unnamed.PurchaseRecord;
import unnamed.RootUtil;
import unnamed.BaseApplication;
import unnamed.NavigationBarUtils;
import unnamed.AdHost;
import unnamed.BackgroundRestrictionChecks;
import unnamed.EncodedNameLists;
import unnamed.FileSizeFormatter;
import unnamed.FontScaleNotifier;
import unnamed.AdManagerImpl;
import unnamed.ListenerFactory;
import unnamed.PermissionChecker;
import unnamed.CounterHolder;
import unnamed.ReferrerStore;
import unnamed.BaseFragmentActivity;
import unnamed.AutoStartChecker;
import unnamed.ApiCompat2;
import unnamed.PictureInPictureUtils;
import unnamed.DelayedActivityHelper;
import unnamed.ConsentForm;
import unnamed.FontScaleUtil;
import unnamed.ConsentStorage;
import unnamed.ReflectionGuard;
import unnamed.CameraEvents;
import unnamed.SystemBarHelper;
import unnamed.ReferrerSource;
import unnamed.MmkvManager;
import unnamed.FileUtils;
import unnamed.AppSingleton;
import unnamed.ColorUtils;
import unnamed.ReferrerStoreFactory;
import unnamed.RootHelper;
import unnamed.HeartBeatStats;
import unnamed.DeviceChecks;
import unnamed.Base64Decoder;
import unnamed.LocaleManager;
import unnamed.AnalyticsHelper;
import unnamed.ExitReasonLog;
import unnamed.CommonUtils;
import unnamed.ChannelResult2;

/**
 * Activity that hosts the log pager, the email action and an ad slot. Its lifecycle callbacks pair
 * registration with the app singleton (onStart/onStop) and cancel delayed work in onDestroy.
 */
public final class HistoryWnd extends BaseFragmentActivity implements CameraEvents.CameraListener {
    /**
     * Adds nothing to its base. Its activity field is what onOptionsItemSelected later reads to
     * reach the fragment manager.
     */
    public static final class HistoryPagerAdapter extends LogPagerAdapterBase {
        public HistoryPagerAdapter(FragmentActivity activity) {
            super(activity);
        }
    }

    /**
     * Supplies the two texts shown by the debug page. Both are fetched from ErrorLogger for the
     * given activity, so the page shows whatever the logger currently holds.
     */
    public static final class DebugLogFragment extends LogPagerAdapterBase.DebugFragmentBase {
        @Override
        public final String getMainLogText(FragmentActivity activity) {
            return ErrorLogger.getMainLog(activity);
        }

        @Override
        public final String getBgLogText(FragmentActivity activity) {
            return ErrorLogger.getBgLog(activity);
        }
    }

    /**
     * Compile-time switch for appendLicenseInfo. While it is false, only the branch that prints
     * the purchase record runs, and the file-scanning branch is never reached.
     */
    private static final boolean LIGHT_VERSION = false;

    /**
     * Assigned in onCreate. onOptionsItemSelected dereferences it without a null check, so menu
     * handling relies on onCreate having completed.
     */
    public HistoryPagerAdapter pagerAdapter;

    /**
     * Supplies the subject, recipients and attachment for the log email. onOptionsItemSelected
     * creates it with Class.newInstance, so it must keep a public no-argument constructor or the
     * email action silently does nothing.
     */
    public static final class LogEmailFragment extends LogPagerAdapterBase.EmailFragmentBase {
        @Override
        public final String getTitle() {
            CoreApp app = (CoreApp) BaseApplication.getInstance();
            // The subject is the app title followed by a space and "log".
            return app.getAppTitle(true) + ' ' + "log";
        }

        @Override
        public final String[] getEmailRecipients() {
            return new String[]{"feedback@support.example"};
        }

        /**
         * Appends the whole text report to stringBuilder and returns a separate file holding the
         * license text, logs and exit reasons. Sections are written in a fixed order: device info,
         * settings, widgets, backup, works, display, camera, and finally the file. It returns null
         * when no log file is available or the write throws; in the first case a failure line is
         * added to the report.
         */
        @Override
        public final File buildLogFile(BaseApplication app, StringBuilder stringBuilder) {
            HistoryWnd.appendDeviceInfo(app, extraInfo, stringBuilder);

            DeviceReport.appendSection("settings", stringBuilder);
            // The use count defaults to 0 when the preference was never written.
            DeviceReport.appendValue(stringBuilder, "use_cnt",
                    PreferenceManager.getDefaultSharedPreferences(app).getInt("app_use_count", 0));
            LocaleManager localeManager = ((CoreApp) BaseApplication.getInstance()).localePreference;
            Locale locale = localeManager.getLocale();
            // The language line is written only when a locale is stored; with none, the report has
            // no "lang" entry at all.
            if (locale != null) {
                DeviceReport.appendValue(stringBuilder, "lang", LocaleManager.toLocaleTag(locale));
            }
            DeviceReport.appendValue(stringBuilder, "theme", PrefWnd.getAppTheme(app));
            // Where dynamic color is not supported, the literal "not available" is written instead
            // of the stored preference, so the two cases can be told apart.
            DeviceReport.appendValue(stringBuilder, "sys colors", //
                    ColorUtils.isDynamicColorSupported() ? PrefWnd.isSystemColorsEnabled(app) : "not available");
            DeviceReport.appendValue(stringBuilder, "notification", //
                    PreferenceManager.getDefaultSharedPreferences(app).getBoolean("noti_icon",
                            !DeviceChecks.isAndroidT()));
            DeviceReport.appendValue(stringBuilder, "hide icon when normal", //
                    PrefWnd.isNotiIconHiddenWhenNormal(app));
            DeviceReport.appendValue(stringBuilder, "user specified font scale", //
                    FontScaleSettings.getFontScale(app));
            DeviceReport.appendValue(stringBuilder, "cur sys font scale",
                    FontScaleNotifier.getSystemFontScale(app));
            // Font weight entries exist only from Android S. A missing "sfw" value in the
            // "app_opts" preferences is reported as 400.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                DeviceReport.appendValue(stringBuilder, "user specified font weight",
                        app.getSharedPreferences("app_opts", Context.MODE_PRIVATE).getInt("sfw", 400));
                DeviceReport.appendValue(stringBuilder, "cur sys font weight",
                        FontScaleNotifier.getFontWeightAdjustment(app));
            }
            // Display size entries need Android N. A missing "sdps" value defaults to 1.0 before
            // percent formatting, and the current value comes from the density ratio helper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DeviceReport.appendValue(stringBuilder, "user specified disp size", FontScaleNotifier.formatPercent(
                        app.getSharedPreferences("app_opts", Context.MODE_PRIVATE).getFloat("sdps", 1.0f)));
                DeviceReport.appendValue(stringBuilder, "cur sys disp size", FontScaleUtil.getDensityRatio());
            }
            boolean isRoot = PrefWnd.isRootAccessEnabled(app);
            DeviceReport.appendBooleanValue(stringBuilder, "root access", isRoot);
            // With root enabled, "can set any disp density" is always written as true. Without
            // root, it is computed from hasWriteSecureSettings, but only on N and later; below N
            // the line is absent.
            if (isRoot) {
                DeviceReport.appendValue(stringBuilder, "root user", RootUtil.verifyRoot(new StringBuilder(128)));
                StringBuilder sb = new StringBuilder(128);
                RootUtil.verifyRoot(sb);
                DeviceReport.appendValue(stringBuilder, "root_env", sb.toString());
                // Written as "first(second)", where the two parts are the su version queried with
                // true and with false.
                DeviceReport.appendJoined(stringBuilder, "su version", RootUtil.getSuVersion(true), //
                        '(', RootUtil.getSuVersion(false), ')');
                // A fixed context string is written when the legacy su check passes; otherwise the
                // value passed is null.
                DeviceReport.appendValue(stringBuilder, "su_cn", RootUtil.isLegacySuperSu() ? "u:r:init:s0" : null);
                DeviceReport.appendValue(stringBuilder, "can set any disp density", Boolean.TRUE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DeviceReport.appendBooleanValue(stringBuilder, "can set any disp density", FontScaleUtil.hasWriteSecureSettings());
            }
            DeviceReport.appendValue(stringBuilder, "confirm_exit",
                    PreferenceManager.getDefaultSharedPreferences(app).getBoolean("confirm_exit", true));
            DeviceReport.appendValue(stringBuilder, "magnifier zoom idx",
                    PreferenceManager.getDefaultSharedPreferences(app).getInt("mag_zoom", 0));

            // Any exception from the widget manager leaves the ids null. An empty array is also
            // turned into null, so both cases report a count of 0.
            int[] m11Ids = null;
            try {
                m11Ids = AppWidgetManager.getInstance(app)
                        .getAppWidgetIds(new ComponentName(app, Magnifier1x1WidgetProvider.class));
            } catch (Exception exp) {
            }
            if (m11Ids == null || m11Ids.length <= 0) {
                m11Ids = null;
            }
            int num = m11Ids == null ? 0 : m11Ids.length;
            DeviceReport.appendSection("magnifier 1x1 widgets", stringBuilder);
            DeviceReport.appendValue(stringBuilder, "num", num);

            // Each font widget adds a raw line "#<id>, SetFont <size1> - <size2>$\n", with both
            // sizes loaded from that widget's FontConfig and formatted as percentages.
            int[] fw11Ids = SetFont1x1WidgetProvider.getWidgetIds(app);
            num = fw11Ids == null ? 0 : fw11Ids.length;
            DeviceReport.appendSection("set font 1x1 widgets", stringBuilder);
            DeviceReport.appendValue(stringBuilder, "num", num);
            if (num > 0) {
                FontConfig wi;
                for (int wid : fw11Ids) {
                    wi = FontConfig.load(app, wid);
                    stringBuilder.append("#");
                    stringBuilder.append(wi.widgetId);
                    stringBuilder.append(", SetFont ");
                    stringBuilder.append(FontScaleNotifier.formatPercent(wi.fontSize1));
                    stringBuilder.append(" - ");
                    stringBuilder.append(FontScaleNotifier.formatPercent(wi.fontSize2));
                    stringBuilder.append("$\n");
                }
            }
            // The CHG_CFG line follows the generic diagnostics block and reports the result of the
            // root helper's permission check.
            DeviceReport.appendDiagnostics(app, stringBuilder);
            DeviceReport.appendValue(stringBuilder, "CHG_CFG", RootHelper.hasPermission(app));

            // Backup timestamps come from the "_bl_backup_agent" preferences. A stored 0 means the
            // event never happened and is printed as "none" rather than as a formatted date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            SharedPreferences pref = app.getSharedPreferences("_bl_backup_agent", Context.MODE_PRIVATE);
            DeviceReport.appendSection("app backup/restore", stringBuilder);
            long lastTime = pref.getLong("lr", 0);
            DeviceReport.appendValue(stringBuilder, "restore", lastTime == 0 ? "none" : sdf.format(lastTime));
            DeviceReport.appendValue(stringBuilder, "restore cnt", pref.getInt("lrc", 0));
            int appFlags = app.getApplicationInfo().flags;
            // Traditional backup is reported true when FLAG_ALLOW_BACKUP is set and
            // FLAG_FULL_BACKUP_ONLY is clear. For example, flags containing only ALLOW_BACKUP give
            // true here and false for the full backup line below, which needs both bits.
            DeviceReport.appendValue(stringBuilder, "trad. backup",
                    (appFlags & ApplicationInfo.FLAG_ALLOW_BACKUP) != 0
                            && (appFlags & ApplicationInfo.FLAG_FULL_BACKUP_ONLY) == 0);
            lastTime = pref.getLong("lb", 0);
            DeviceReport.appendValue(stringBuilder, "trad. backup", lastTime == 0 ? "none" : sdf.format(lastTime));
            DeviceReport.appendValue(stringBuilder, "trad. backup cnt", pref.getInt("lbc", 0));
            // Masking with both flags and comparing against both requires each bit to be set;
            // ALLOW_BACKUP alone gives false.
            DeviceReport.appendValue(stringBuilder, "full backup",
                    (app.getApplicationInfo().flags & (ApplicationInfo.FLAG_ALLOW_BACKUP
                            | ApplicationInfo.FLAG_FULL_BACKUP_ONLY)) == (ApplicationInfo.FLAG_ALLOW_BACKUP
                            | ApplicationInfo.FLAG_FULL_BACKUP_ONLY));
            lastTime = pref.getLong("lfb", 0);
            DeviceReport.appendValue(stringBuilder, "full backup", lastTime != 0 ? sdf.format(lastTime) : "none");
            DeviceReport.appendValue(stringBuilder, "full backup cnt", pref.getInt("lfbc", 0));

            // Lists WorkManager jobs in every state, fetched with a blocking call. This method
            // therefore waits for the work database and should not run on the main thread.
            DeviceReport.appendSection("works", stringBuilder);
            MutableScatterSet<String> runningTags = ScatterSetKt.mutableScatterSetOf();
            MutableScatterSet<String> completedTags = ScatterSetKt.mutableScatterSetOf();
            WorkManagerImpl wm = WorkManagerHelper.getWorkManager(app);
            List<WorkInfo> workInfos = WorkManagerHelper.getWorkListBlocking(wm,
                    WorkQuery.Builder.fromStates(Arrays.asList(WorkInfo.State.values())).build());
            int numWork = 0;
            if (workInfos != null) {
                String tagOfWork;
                JSONObject jsonInput;
                for (WorkInfo wi : workInfos) {
                    Set<String> tags = wi.getTags();
                    // firstTag is given "" as its fallback, and an empty result is turned into
                    // null. Work without a recognised tag is then skipped in both tag sets.
                    tagOfWork = WorkTags.firstTag("", tags);
                    if (tagOfWork.length() <= 0) {
                        tagOfWork = null;
                    }
                    WorkInfo.State state = wi.getState();
                    // Finished work contributes only its tag to completedTags. Unfinished work is
                    // counted and gets its tags, id, attempts, input, output, progress and log
                    // written out.
                    if (state.isFinished()) {
                        if (tagOfWork != null) {
                            completedTags.add(tagOfWork);
                        }
                    } else {
                        ++numWork;
                        DeviceReport.appendValue(stringBuilder, CollectionsKt.joinToString(WorkTags.filterTags(tags), //
                                ", ", "[", "]", -1, "...", null), state);
                        DeviceReport.appendValue(stringBuilder, "  id", wi.getId());
                        if (wi.getRunAttemptCount() > 0) {
                            DeviceReport.appendValue(stringBuilder, "  run attempt", wi.getRunAttemptCount());
                        }
                        // Input is recovered from the first tag that starts with ":ind:". The
                        // 5-character prefix is cut and the rest parsed as JSON; a parse failure
                        // is swallowed, and empty JSON is not printed.
                        jsonInput = null;
                        try {
                            for (String tag : tags) {
                                if (tag.startsWith(":ind:")) {
                                    tag = tag.substring(5);
                                    jsonInput = new JSONObject(tag);
                                    break;
                                }
                            }
                        } catch (Throwable ignore) {
                        }
                        if (jsonInput == null) {
                            jsonInput = new JSONObject();
                        }
                        if (jsonInput.length() > 0) {
                            DeviceReport.appendValue(stringBuilder, "  input", jsonInput);
                        }
                        // Output and progress are printed only when their key/value maps are
                        // non-empty, so idle jobs stay short.
                        Data data = wi.getOutputData();
                        if (!data.getKeyValueMap().isEmpty()) {
                            DeviceReport.appendValue(stringBuilder, "  output", data);
                        }
                        data = wi.getProgress();
                        if (!data.getKeyValueMap().isEmpty()) {
                            DeviceReport.appendValue(stringBuilder, "  progress", data);
                        }

                        if (tagOfWork != null) {
                            runningTags.add(tagOfWork);
                            WorkTags.dumpWorkLog(tagOfWork, stringBuilder);
                        }
                    }
                }
            }
            DeviceReport.appendValue(stringBuilder, "work num", numWork);

            // tags that still have running work are not listed as completed
            completedTags.removeAll(runningTags);
            // numWork is reused to hold the completed-only count. For example, if tag A has both
            // finished and running work and tag B only finished work, the set after removeAll is
            // {B} and the count is 1.
            if ((numWork = completedTags.getSize()) != 0) {
                DeviceReport.appendValue(stringBuilder, "\ncompleted work num", numWork);
                for (String tag : completedTags.asSet()) {
                    DeviceReport.appendJoined(stringBuilder, tag);
                    WorkTags.dumpWorkLog(tag, stringBuilder);
                }
            }

            ContentResolver cr = app.getContentResolver();
            java.io.File logFile = null;
            // Display section. dmNatureRotation holds metrics in the current rotation despite its
            // name; the "nature" values below are the ones normalised to natural orientation.
            Display disp = ActivityHelper.getDefaultDisplay(app);
            // X. display info
            DeviceReport.appendSection("display info", stringBuilder);
            // nature: no rotation
            // cur: rotation
            DisplayMetrics dmNatureRotation = new DisplayMetrics();
            disp.getMetrics(dmNatureRotation);
            int angle = ActivityHelper.getDefaultDisplay(app).getRotation();
            Point pt = new Point();
            ActivityHelper.getRealDisplaySize(app, pt);
            int natureRawWidth = pt.x;
            int natureRawHeight = pt.y;
            // At 90 or 270 degrees width and height are swapped to get natural orientation. For
            // example, a real size of 2400x1080 read at ROTATION_90 is reported as 1080/2400.
            if (angle == Surface.ROTATION_90 || angle == Surface.ROTATION_270) {
                int tmp = natureRawWidth;
                natureRawWidth = natureRawHeight;
                natureRawHeight = tmp;
            }
            DeviceReport.appendJoined(stringBuilder, "nature raw width/height", natureRawWidth, '/', natureRawHeight);

            // The same swap is applied to the usable size, so both "nature" lines share one
            // orientation.
            ActivityHelper.getDisplaySize(app, pt);
            int curWidth = pt.x;
            int curHeight = pt.y;
            if (angle == Surface.ROTATION_90 || angle == Surface.ROTATION_270) {
                int tmp = curWidth;
                curWidth = curHeight;
                curHeight = tmp;
            }
            DeviceReport.appendJoined(stringBuilder, "nature cur width/height", curWidth, '/', curHeight);

            // Screen size classes are ordered values under SCREENLAYOUT_SIZE_MASK. An xlarge
            // screen gets the single "xlarge screen:true" line; anything smaller gets a "large
            // screen" line that is true only for the large class.
            if ((app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                DeviceReport.appendBooleanValue(stringBuilder, "xlarge screen", true);
            } else {
                DeviceReport.appendBooleanValue(stringBuilder, "large screen",
                        (app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                                Configuration.SCREENLAYOUT_SIZE_LARGE);
            }

            DeviceReport.appendValue(stringBuilder, "rotation", ActivityHelper.rotationName(angle));
            DeviceReport.appendJoined(stringBuilder, "cur width/height", //
                    dmNatureRotation.widthPixels, '/', dmNatureRotation.heightPixels);

            // -1 is the fallback passed to Settings.System.getInt, so it appears when the setting
            // is absent.
            DeviceReport.appendValue(stringBuilder, "acce_rotation",
                    Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));

            DeviceReport.appendValue(stringBuilder, "user_rotation",
                    ActivityHelper.rotationName(Settings.System.getInt(cr, Settings.System.USER_ROTATION, -1)));

            DeviceReport.appendValue(stringBuilder, "density", dmNatureRotation.density);
            DeviceReport.appendValue(stringBuilder, "scaled_density", dmNatureRotation.scaledDensity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DeviceReport.appendValue(stringBuilder, "default density_dpi", ListenerFactory.defaultDpi());
            }
            DeviceReport.appendValue(stringBuilder, "density_dpi", dmNatureRotation.densityDpi);

            DeviceReport.appendValue(stringBuilder, "pixel_format", disp.getPixelFormat());

            Configuration config = app.getResources().getConfiguration();
            if (config != null) {
                DeviceReport.appendValue(stringBuilder, "font_scale(A:cur cfg)", config.fontScale);
                // NaN marks a missing system font scale, so the B value is written only when the
                // setting exists, while the configuration value A is always written.
                float fs = Settings.System.getFloat(cr, Settings.System.FONT_SCALE, Float.NaN);
                if (!Float.isNaN(fs)) {
                    DeviceReport.appendValue(stringBuilder, "font_scale(B:sys setting)", fs);
                }
                if (DeviceChecks.isAndroidS()) {
                    DeviceReport.appendValue(stringBuilder, "font_weight_adj(A:cur cfg)",
                            ApiCompat2.readFontWeightAdjustment(config));
                    // Settings.Secure.getInt without a default throws when the key is missing. swa
                    // then stays 0, which cannot be told apart from a stored 0.
                    int swa = 0;
                    try {
                        swa = Settings.Secure.getInt(app.getContentResolver(), "font_weight_adjustment");
                    } catch (Throwable ignore) {
                    }
                    DeviceReport.appendValue(stringBuilder, "font_weight_adj(B:sys setting)", swa);
                }
            }

            DeviceReport.appendValue(stringBuilder, "color_invert", //
                    Settings.Secure.getInt(app.getContentResolver(),  //
                            "accessibility_display_inversion_enabled", 0) == 1);
            ContentResolver cr1 = app.getContentResolver();
            // Grayscale is reported only when the daltonizer is enabled and its mode reads 0. A
            // missing mode defaults to -1, which makes the line false.
            DeviceReport.appendValue(stringBuilder, "color_grayscale", //
                    Settings.Secure.getInt(cr1, "accessibility_display_daltonizer_enabled", 0) == 1//
                            && Settings.Secure.getInt(cr1, "accessibility_display_daltonizer", -1) == 0);

            // Starts at -1 so that a missing UiModeManager or a thrown exception is printed as
            // "UNKNOWN(-1)".
            int flags = -1;
            try {
                UiModeManager umm = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
                if (umm != null) {
                    flags = umm.getNightMode();
                }
            } catch (Throwable ignore) {
            }
            String text;
            switch (flags) {
                case UiModeManager.MODE_NIGHT_AUTO:
                    text = "AUTO";
                    break;

                case UiModeManager.MODE_NIGHT_NO:
                    text = "NO";
                    break;

                case UiModeManager.MODE_NIGHT_YES:
                    text = "YES";
                    break;

                case UiModeManager.MODE_NIGHT_CUSTOM:
                    text = "CUSTOM";
                    break;

                default:
                    text = "UNKNOWN(" + flags + ')';
                    break;
            }
            DeviceReport.appendValue(stringBuilder, "sys_night_mode", text);

            // Night mode is also read from the resources configuration, masked to
            // UI_MODE_NIGHT_MASK. It can differ from the system setting above when the app applies
            // its own theme.
            flags = app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (flags) {
                case Configuration.UI_MODE_NIGHT_NO:
                    text = "NO";
                    break;

                case Configuration.UI_MODE_NIGHT_YES:
                    text = "YES";
                    break;

                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    text = "UNDEFINED";
                    break;

                default:
                    text = "UNKNOWN(" + flags + ')';
                    break;
            }
            DeviceReport.appendValue(stringBuilder, "ui_night_mode", text);

            // If the UiModeManager is unavailable or throws, the mode type is reported as NORMAL
            // rather than unknown.
            flags = Configuration.UI_MODE_TYPE_NORMAL;
            try {
                UiModeManager umm = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
                if (umm != null) {
                    flags = umm.getCurrentModeType();
                }
            } catch (Throwable ignore) {
            }
            switch (flags) {
                case Configuration.UI_MODE_TYPE_UNDEFINED:
                    text = "UNDEFINED";
                    break;

                case Configuration.UI_MODE_TYPE_NORMAL:
                    text = "NORMAL";
                    break;

                case Configuration.UI_MODE_TYPE_DESK:
                    text = "DESK";
                    break;

                case Configuration.UI_MODE_TYPE_CAR:
                    text = "CAR";
                    break;

                case Configuration.UI_MODE_TYPE_TELEVISION:
                    text = "TELEVISION";
                    break;

                case Configuration.UI_MODE_TYPE_APPLIANCE:
                    text = "APPLIANCE";
                    break;

                case Configuration.UI_MODE_TYPE_WATCH:
                    text = "WATCH";
                    break;

                case Configuration.UI_MODE_TYPE_VR_HEADSET:
                    text = "VR_HEADSET";
                    break;

                default:
                    text = "UNKNOWN(" + flags + ')';
                    break;
            }
            DeviceReport.appendValue(stringBuilder, "ui_mode", text);

            if (NavigationBarUtils.hasNavigationBar(app)) {
                int navBarWidth = 0;
                // Width is read from the platform dimen "navigation_bar_width" and stays 0 if that
                // resource id is missing; height comes from the system bar helper. Both are
                // formatted as dp.
                if (NavigationBarUtils.hasNavigationBar(app)) {
                    Resources res = app.getResources();
                    int resId = res.getIdentifier("navigation_bar_width", "dimen", "android");
                    if (resId != 0) {
                        navBarWidth = res.getDimensionPixelSize(resId);
                    }
                }
                DeviceReport.appendJoined(stringBuilder, "navigation_bar_w/h", //
                        ActivityHelper.formatDimension(navBarWidth), '/',
                        ActivityHelper.formatDimension(SystemBarHelper.getNavigationBarHeight(app)), "dp");
                DeviceReport.appendValue(stringBuilder, "navigation_bar_at_bottom", //
                        SystemBarHelper.isNavigationBarAtBottom(app));
            } else {
                DeviceReport.appendJoined(stringBuilder, "navigation_bar: no");
            }

            DeviceReport.appendJoined(stringBuilder, "status_bar_h",
                    ActivityHelper.formatDimension(SystemBarHelper.getStatusBarHeight(app)), "dp");

            // X. camera info
            DeviceReport.appendSection("camera info", stringBuilder);

            // Uses the legacy Camera API. The first back-facing camera found by scanning the
            // indices is chosen, and any exception during the scan resets cameraId to -1, which is
            // reported as "no back-facing camera".
            if (!AnalyticsHelper.getPackageManager(app).hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                stringBuilder.append("no camera\n");
            } else {
                int cameraId = -1;
                try {
                    int numberOfCameras = Camera.getNumberOfCameras();
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    for (int i = 0; i < numberOfCameras; i++) {
                        Camera.getCameraInfo(i, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            cameraId = i;
                            break;
                        }
                    }
                } catch (Exception exp) {
                    cameraId = -1;
                }

                if (cameraId < 0) {
                    stringBuilder.append("no back-facing camera\n");
                } else {
                    Camera camera;
                    // Opening can throw if the camera is busy or access is denied. Such a failure
                    // is turned into a null camera and reported on its own line.
                    try {
                        camera = Camera.open(cameraId);
                    } catch (Exception exp) {
                        camera = null;
                    }
                    if (camera == null) {
                        stringBuilder.append("failed to open back-facing camera\n");
                    } else {
                        DeviceReport.appendValue(stringBuilder, "id", cameraId);
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(cameraId, cameraInfo);
                        DeviceReport.appendValue(stringBuilder, "orientation", cameraInfo.orientation);
                        DeviceReport.appendValue(stringBuilder, "can_disable_shutter_sound",
                                cameraInfo.canDisableShutterSound);

                        // Dumps the current and supported picture and preview settings. Each list
                        // is checked for null before printing, because the legacy parameters may
                        // omit any of them.
                        Camera.Parameters parameters = camera.getParameters();
                        if (parameters != null) {
                            DeviceReport.appendValue(stringBuilder, "support_zoom", parameters.isZoomSupported());
                            DeviceReport.appendValue(stringBuilder, "support_smooth_zoom",
                                    parameters.isSmoothZoomSupported());
                            DeviceReport.appendValue(stringBuilder, "max_zoom", parameters.getMaxZoom());
                            DeviceReport.appendValue(stringBuilder, "zoom", parameters.getZoom());
                            List<Integer> zoomRatios = parameters.getZoomRatios();
                            if (zoomRatios != null) {
                                DeviceReport.appendValue(stringBuilder, "zoom_ratios", zoomRatios.toString());
                            }
                            DeviceReport.appendValue(stringBuilder, "pic_format", parameters.getPictureFormat());
                            Camera.Size size = parameters.getPictureSize();
                            if (size != null) {
                                DeviceReport.appendJoined(stringBuilder, "pic_size", size.width, ',', size.height);
                            }

                            DeviceReport.appendValue(stringBuilder, "pv_fmt", parameters.getPreviewFormat());
                            DeviceReport.appendValue(stringBuilder, "pv_frate", parameters.getPreviewFrameRate());
                            size = parameters.getPreviewSize();
                            if (size != null) {
                                DeviceReport.appendJoined(stringBuilder, "pv_size", size.width, ',', size.height);
                            }

                            List<Integer> supptPvFmts = parameters.getSupportedPreviewFormats();
                            if (supptPvFmts != null) {
                                DeviceReport.appendValue(stringBuilder, "supt_pv_fmts", supptPvFmts.toString());
                            }
                            List<Integer> supptPvFrates = parameters.getSupportedPreviewFrameRates();
                            if (supptPvFrates != null) {
                                DeviceReport.appendValue(stringBuilder, "supt_pv_frates", supptPvFrates.toString());
                            }
                            List<Camera.Size> szs = parameters.getSupportedPreviewSizes();
                            if (szs != null) {
                                for (Camera.Size s : szs) {
                                    DeviceReport.appendJoined(stringBuilder, "supt_pv_size", s.width, ',', s.height);
                                }
                            }

                            List<Integer> supptFmts = parameters.getSupportedPictureFormats();
                            if (supptFmts != null) {
                                DeviceReport.appendValue(stringBuilder, "supt_pic_fmts", supptFmts.toString());
                            }
                            szs = parameters.getSupportedPictureSizes();
                            if (szs != null) {
                                for (Camera.Size s : szs) {
                                    DeviceReport.appendJoined(stringBuilder, "supt_size", s.width, ',', s.height);
                                }
                            }

                            List<String> supptEffects = parameters.getSupportedColorEffects();
                            if (supptEffects != null) {
                                DeviceReport.appendValue(stringBuilder, "effect", supptEffects.toString());
                            }
                        }
                        // The camera is held until release is called, so this release runs after
                        // the dump and must not be skipped. Exceptions from it are ignored.
                        try {
                            camera.release();
                        } catch (Exception exp) {
                        }
                    }
                }
            }

            java.io.File f;
            // The provider is chosen under the ErrorLogger class lock so logging state cannot
            // change in the middle of the choice.
            synchronized (ErrorLogger.class) {
                // A null file means the logger is off, and the report then ends with "failed to
                // create internal log file!".
                if (!ErrorLogger.isLogEnabled()) {
                    f = null;
                } else if (ErrorLogger.overrideProvider != null && !ErrorLogger.isOverrideDisabled()) {
                    f = ErrorLogger.overrideProvider.getLogFile(app);
                } else {
                    f = ErrorLogger.defaultProvider.getLogFile(app);
                }
            }
            if (f != null) {
                final String logContent = ErrorLogger.getMainLog(app);
                final String bgLogContent = ErrorLogger.getBgLog(app);
                // The license text is built in a scratch builder so it lands at the head of the
                // file and not in the report text. The same helper is also called from
                // appendDeviceInfo for the report.
                StringBuilder sbTemp = new StringBuilder();
                appendLicenseInfo(app, sbTemp);
                final String licenseTxt = sbTemp.toString();
                sbTemp.setLength(0);
                OutputStream out = null;
                try {
                    out = new BufferedOutputStream(new FileOutputStream(f), 2048);
                    // File layout: license text, the main log between start/end markers, the
                    // background log between markers, then the exit reasons. getBytes uses the
                    // platform default charset.
                    out.write(licenseTxt.getBytes());
                    out.write("=== main log ===\n".getBytes());
                    out.write(logContent.getBytes());
                    out.write("=== end of main log ===\n".getBytes());
                    out.write("=== bg log ===\n".getBytes());
                    out.write(bgLogContent.getBytes());
                    out.write("=== end of bg log ===\n".getBytes());
                    out.write(ExitReasonLog.getExitReasons(app).getBytes());
                    // Setting out to null after close stops the finally block from closing it
                    // twice. logFile is assigned only after every write succeeded, so any failure
                    // returns null.
                    out.close();
                    out = null;
                    logFile = f;
                } catch (Exception exp) {
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                            out = null;
                        }
                    } catch (Exception exp) {
                    }
                }
            } else {
                stringBuilder.append("\nfailed to create internal log file!\n");
            }
            return logFile;
        }
    }

    @Override
    public final AdHost CreateAdManager() {
        return new AdManagerImpl();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the toolbar, then wraps pagerAdapter in a TabsAdapter for the ViewPager. The
        // circle indicator uses the accent color for the current page and a derived inactive color
        // for the others; the license check runs last.
        setContentView(R.layout.history_wnd);
        SetSupportActionBar(R.id.toolbar_top);
        ViewPager vp = (ViewPager) requireView(R.id.pager);
        pagerAdapter = new HistoryPagerAdapter(this);
        vp.setAdapter(new LogPagerAdapterBase.TabsAdapter(pagerAdapter, this,
                getSupportFragmentManager()));
        CirclePageIndicator cpi = (CirclePageIndicator) requireView(R.id.pager_indicator);
        int c = CommonUtils.getAccentColor(this);
        cpi.setPageColor(ChannelResult2.getInactiveColor((c)));
        cpi.setFillColor((c));
        cpi.setViewPager(vp);

        LicWnd.checkLicense(this);
    }

    @Override
    public final void onDialogHidden() {
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_wnd, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Pending delayed actions for this activity are cancelled before super.onDestroy so none
        // fire on a destroyed activity.
        DelayedActivityHelper.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Menu clicks while the activity is not visible are consumed without acting.
        if (!IsVisible()) {
            return true;
        }

        if (item.getItemId() == R.id.menu_email) {
            FragmentActivity activity = pagerAdapter.activity;
            FragmentManager fm = activity.getSupportFragmentManager();
            // The fixed tag "bhk$iax" keeps repeated taps from adding a second email fragment
            // while one is attached. The fragment is added without a view and committed through
            // FragmentUtils.
            if (fm.findFragmentByTag("bhk$iax") == null) {
                LogPagerAdapterBase.EmailFragmentBase fragment;
                try {
                    // If reflective creation fails, the click is still reported as handled and
                    // nothing is shown.
                    fragment = LogEmailFragment.class.newInstance();
                } catch (Exception exp) {
                    return true;
                }
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(fragment, "bhk$iax");
                FragmentUtils.commitTransaction(activity, ft);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // The count is 1 only on the first fragment resume, so the ad for "/Ad/Log" and the
        // delayed helper run once per activity instance, not on every return to it.
        if (GetResumeFragmentsCalledCount() == 1) {
            AdManagerImpl amim = (AdManagerImpl) GetAdManager();
            if (amim != null) {
                amim.showAd(this, "/Ad/Log", true);
            }
            DelayedActivityHelper.showWithDelay(this);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop; onStop calls unregister without arguments, so
        // only one registration at a time is expected.
        AppSingleton.getInstance().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppSingleton.getInstance().unregister();
    }

    /**
     * Writes the device and package section of the report. Entries come from the DeviceReport
     * helpers or are appended directly as "name:value$\n"; a leading '*' is added in the cases
     * this code picks out. dualModeHint, if not null, is appended verbatim after the storage
     * checks.
     */
    public static void appendDeviceInfo(BaseApplication app, String dualModeHint, StringBuilder stringBuilder) {
        CoreApp cApp = (CoreApp) BaseApplication.getInstance();
        String verName = cApp.getResources().getString(R.string.app_version_name);
        String verCode = Integer.toString(cApp.versionCode);
        DeviceReport.appendSection("package info", stringBuilder);
        SimpleDateFormat stdf = new SimpleDateFormat("yy/MM/dd HH:mm:ssZ", Locale.US);
        ApplicationInfo appInfo = app.getApplicationInfo();
        DeviceReport.appendValue(stringBuilder, "pkg", app.getPackageName());
        DeviceReport.appendJoined(stringBuilder, "version", verName, '(', verCode, ')');
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DeviceReport.appendValue(stringBuilder, "min_sdk", CounterHolder.getMinSdkVersion(app));
        }
        int targetSdk = CounterHolder.getTargetSdkVersion(app);
        DeviceReport.appendValue(stringBuilder, "target_sdk", targetSdk);

        // init must run before darkApiAllowed is read. A '*' is written when either the stored
        // flag or the live check is false, followed by both as T/F.
        ReflectionGuard.init();
        boolean callDarkApi = ReflectionGuard.darkApiAllowed.get();
        boolean allowDarkApi = ReflectionGuard.isDarkApiAllowed();

        stringBuilder.append(!callDarkApi || !allowDarkApi ? '*' : "");
        stringBuilder.append("call_dark_api:");
        stringBuilder.append(callDarkApi ? 'T' : 'F');
        stringBuilder.append('/');
        stringBuilder.append(allowDarkApi ? 'T' : 'F');
        stringBuilder.append("$\n");

        DeviceReport.appendValue(stringBuilder, "now", stdf.format(System.currentTimeMillis()));
        // Build time is the modification time of one entry inside the installed package file,
        // shifted by the local zone offset. It is 0 when the entry name cannot be produced or on
        // any error, and -1 when the entry is missing. A fixed formatted timestamp is appended
        // after a ':' separator.
        long buildTime;
        try {
            String enc = CommonUtils.xorBytes("Mw0CGBICFmMFCxk", "PackageManager");
            if (enc == null) {
                buildTime = 0;
            } else {
                JarFile jarFile = new JarFile(app.getPackageCodePath());
                JarEntry jarEntry = jarFile.getJarEntry(enc);
                if (jarEntry == null) {
                    buildTime = -1;
                } else {
                    buildTime = jarEntry.getTime();
                    if (buildTime != -1) {
                        buildTime += TimeZone.getDefault().getOffset(buildTime);
                    }
                }
                jarFile.close();
            }
        } catch (Exception exp) {
            BaseApplication.logError("get build time err:", exp);
            buildTime = 0;
        }
        DeviceReport.appendJoined(stringBuilder, "build_time", buildTime, ':', stdf.format(1714188860212L));
        DeviceReport.appendValue(stringBuilder, "build_tag", AnalyticsHelper.getBuildTag(app));
        DeviceReport.appendValue(stringBuilder, "1st install", stdf.format(AnalyticsHelper.firstInstallTime(app)));
        long lastUpdateTime = 0;
        try {
            lastUpdateTime = AnalyticsHelper.getPackageManager(app).getPackageInfo(app.getPackageName(), 0).lastUpdateTime;
        } catch (Exception exp) {
        }
        DeviceReport.appendValue(stringBuilder, "last update", //
                stdf.format(lastUpdateTime));
        final String p = app.getFilesDir().getPath();
        int count = 0;
        // Dots in the files path are counted only when the path lacks "/999/". For example, a path
        // whose package name has 3 dots counts 3, which is not above 4, so a normal install
        // reports false.
        if (!p.contains("/999/")) {
            for (int i = 0; i < p.length(); ++i) {
                if (p.charAt(i) == '.') {
                    ++count;
                }
            }
        }
        boolean isDualApp;
        // "/999/" in the path alone decides true. Paths containing ".addon." need more than 6 dots
        // and others more than 4.
        if (p.contains("/999/")) {
            isDualApp = true;
        } else if (p.contains(".addon.")) {
            isDualApp = count > 6;
        } else {
            isDualApp = count > 4;
        }
        DeviceReport.appendBooleanValue(stringBuilder, "dual app", isDualApp);

        PackageManager sysPm = AnalyticsHelper.getPackageManager(app);
        boolean isSysApp = false;
        if (sysPm != null) {
            try {
                ApplicationInfo ai = sysPm.getApplicationInfo(app.getPackageName(), 0);
                // Reported as a system app when FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set. A
                // lookup failure leaves it false.
                isSysApp = ai != null && (ai.flags & (ApplicationInfo.FLAG_SYSTEM //
                        | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            } catch (Exception exp) {
            }
        }
        DeviceReport.appendBooleanValue(stringBuilder, "sys app", isSysApp);
        String baseApkPath = appInfo == null ? null : appInfo.sourceDir;
        String pkgName = appInfo == null ? null : appInfo.packageName;
        File baseApk = null;
        if (!TextUtils.isEmpty(pkgName)) {
            // sourceDir is used when present. Otherwise, and whenever the chosen path does not
            // exist, fixed locations are tried in turn, and baseApk ends null when none exists or
            // the package name is empty.
            if (baseApkPath == null) {
                baseApkPath = "/data/app/" + pkgName + ".apk";
            }
            baseApk = new File(baseApkPath);
            if (!baseApk.exists()) {
                baseApkPath = "/system/app/" + pkgName + ".apk";
                baseApk = new File(baseApkPath);
                if (!baseApk.exists()) {
                    baseApkPath = "/system/priv-app/" + pkgName + ".apk";
                    baseApk = new File(baseApkPath);
                    if (!baseApk.exists()) {
                        baseApk = null;
                    }
                }
            }
        }

        DeviceReport.appendValue(stringBuilder, "apk base", baseApk == null ? null : baseApk.getAbsolutePath());
        // appInfo is dereferenced here without the null guard used above, so this line assumes
        // getApplicationInfo returned a value.
        String[] splits = appInfo.splitSourceDirs;
        if (splits != null) {
            DeviceReport.appendValue(stringBuilder, "apk split", Arrays.toString(splits));
        }

        boolean isOnSd;
        try {
            isOnSd = (AnalyticsHelper.getPackageManager(app).getApplicationInfo(app.getPackageName(), 0).flags
                    & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        } catch (PackageManager.NameNotFoundException exp) {
            isOnSd = false;
        }
        // A '*' marks an install on external storage. From O the storage volume UUID follows in
        // parentheses.
        stringBuilder.append(isOnSd ? "*" : "");
        stringBuilder.append("on SD:");
        stringBuilder.append(isOnSd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stringBuilder.append('(');
            stringBuilder.append(appInfo.storageUuid);
            stringBuilder.append(')');
        }
        stringBuilder.append("$\n");

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        long vmHeap = 0;

        // Uses a shared pid array and overwrites its slot 0 with this process id. Total PSS is in
        // kilobytes and is multiplied by 1024 to get bytes.
        int[] pids = PidBuffer.pids;
        pids[0] = android.os.Process.myPid();
        try {
            Debug.MemoryInfo[] mis = am.getProcessMemoryInfo(pids);
            if (mis != null && mis.length != 0) {
                vmHeap = mis[0].getTotalPss() * 1024L;
            }
        } catch (Exception exp) {
        }
        // The large memory class applies when FLAG_LARGE_HEAP is set. The class is in megabytes,
        // so for example 256 becomes 268435456 bytes before formatting.
        long max = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0 ? am.getLargeMemoryClass() : am.getMemoryClass();
        max *= 1024 * 1024;
        DeviceReport.appendJoined(stringBuilder, "mem", "used/", FileSizeFormatter.formatSize(vmHeap, 2), //
                ",max_heap/", FileSizeFormatter.formatSize(max, 2));

        String hashText;
        byte[] sig = null;

        // On N and later, when minSdk is also at least N, the signing signature comes from package
        // info. Otherwise the first certificate of one jar entry is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && CounterHolder.getMinSdkVersion(app) >= Build.VERSION_CODES.N) {
            Signature s = PackageInfoUtils.getSignature(app);
            if (s != null) {
                sig = s.toByteArray();
            }
        } else {
            JarFile jarFile = null;
            try {
                String entryName = CommonUtils.xorBytes("AxsCFAobASkoABkTESAAXB0MAQ", "BufferedInputStream");
                jarFile = new JarFile(app.getPackageCodePath());
                JarEntry jarEntry = jarFile.getJarEntry(entryName);
                if (jarEntry != null) {
                    byte[] buf = new byte[2048];
                    InputStream is = null;
                    Certificate[] certs;
                    try {
                        is = new BufferedInputStream(jarFile.getInputStream(jarEntry));
                        // The entry is read to its end because JarEntry.getCertificates returns
                        // null until the entry's data has been fully read and verified.
                        while (is.read(buf, 0, buf.length) != -1) {
                        }
                        certs = jarEntry.getCertificates();
                    } catch (Throwable ignore) {
                        certs = null;
                    } finally {
                        if (is != null) {
                            FileUtils.closeQuietly(is);
                            is = null;
                        }
                    }
                    if (certs != null) {
                        sig = certs[0].getEncoded();
                    }
                }
            } catch (Throwable ignore) {
                sig = null;
            } finally {
                if (jarFile != null) {
                    FileUtils.closeQuietly(jarFile);
                }
            }
        }

        // The pkg value mixes two SHA-1 digests. For 40-character hex strings it is the first 33
        // characters of seedHash, then characters 35 and 36 of sigHash, then the last 5 of
        // seedHash, 40 characters in all. The seed joins the signature digest, the version code
        // and the package name.
        if (sig == null) {
            hashText = "null";
        } else {
            String sigHash = CommonUtils.sha1Hex(sig);
            if (sigHash != null) {
                String seed = CommonUtils.digestHex(sig) + verCode + app.getPackageName();
                String seedHash;
                if (seed != null && seed.length() > 0) {
                    seedHash = CommonUtils.sha1Hex(seed.getBytes());
                } else {
                    seedHash = null;
                }
                if (seedHash != null) {
                    hashText = seedHash.substring(0, seedHash.length() - 7)
                            + sigHash.substring(sigHash.length() - 5, sigHash.length() - 3)
                            + seedHash.substring(seedHash.length() - 5);
                } else {
                    hashText = "error";
                }
            } else {
                hashText = "error";
            }
        }
        DeviceReport.appendValue(stringBuilder, "pkg", hashText);

        BaseApplication bApp = BaseApplication.getInstance();
        if (bApp != null) {
            // The session is loaded before the count is read. Foreground times in milliseconds are
            // divided by 1000, so "ad" is the time since the last gc mark, "cu" the current total,
            // and "av" the average session length, all in seconds.
            bApp.loadSession();
            DeviceReport.appendValue(stringBuilder, "sess cnt", bApp.sessionCount);
            bApp.getForegroundTime();
            long fts = bApp.foregroundTimeSinceGc / 1000;
            long fta = bApp.getForegroundTime() / 1000;
            bApp.loadSession();
            DeviceReport.appendJoined(stringBuilder, "sess time", "ad/", fts, "s,", //
                    "cu/", fta, "s,", "av/", bApp.averageSessionLength / 1000, 's');
        }

        String installer = AnalyticsHelper.getPackageManager(app).getInstallerPackageName(app.getPackageName());
        // Since a non-null installer always equals itself, the '*' appears only when no installer
        // is recorded. An empty name is printed as "null".
        stringBuilder.append(installer != null && installer.equals(installer) ? "" : "*");
        stringBuilder.append("installer:");
        stringBuilder.append(TextUtils.isEmpty(installer) ? null : installer);
        stringBuilder.append("$\n");
        stringBuilder.append("referrer:");
        // Referrer parts are written as s/, m/, c/, rc/, ib/ and iv/ pairs. eos stays true until
        // the first part is written, so commas appear only between parts: with only medium and
        // campaign set, the result is "m/x,c/y".
        Map<String, String> ref = ReferrerSource.fetch(app);
        if (ref == null) {
            stringBuilder.append("none");
        } else {
            boolean eos = true;
            String source = ref.get("utm_source");
            if (source != null) {
                stringBuilder.append("s/");
                stringBuilder.append(source);
                eos = false;
            }
            source = ref.get("utm_medium");
            if (source != null) {
                if (!eos) {
                    stringBuilder.append(",");
                }
                stringBuilder.append("m/");
                stringBuilder.append(source);
                eos = false;
            }
            source = ref.get("utm_campaign");
            if (source != null) {
                if (!eos) {
                    stringBuilder.append(",");
                }
                stringBuilder.append("c/");
                stringBuilder.append(source);
                eos = false;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ssZ", Locale.US);
            // Click and install-begin times default to 0 when missing, and 0 is skipped rather
            // than formatted.
            long referrerClickTime = ReferrerStoreFactory.open(app, "_install_referrer").getLong(0L, "rc");
            if (referrerClickTime != 0) {
                if (!eos) {
                    stringBuilder.append(",");
                }
                stringBuilder.append("rc/");
                stringBuilder.append(sdf.format(referrerClickTime));
                eos = false;
            }
            long installBeginTime = ReferrerStoreFactory.open(app, "_install_referrer").getLong(0L, "ib");
            if (installBeginTime != 0) {
                if (!eos) {
                    stringBuilder.append(",");
                }
                stringBuilder.append("ib/");
                stringBuilder.append(sdf.format(installBeginTime));
                eos = false;
            }
            ReferrerStore store = ReferrerStoreFactory.open(app, "_install_referrer");
            // The store is loaded first, and its JSON is read under the store's own lock.
            store.ensureLoaded();
            String iv;
            synchronized (store.lock) {
                iv = store.json.optString("iv", null);
            }
            if (!TextUtils.isEmpty(iv)) {
                if (!eos) {
                    stringBuilder.append(",");
                }
                stringBuilder.append("iv/");
                stringBuilder.append(iv);
            }
        }
        stringBuilder.append("$\n");

        String autoRevokeStat;
        ListenableFuture<Integer> future = PackageManagerCompat.getUnusedAppRestrictionsStatus(app);
        int val = 0;
        try {
            // The status future is given up to 3 seconds. A timeout or failure leaves val at 0,
            // printed as "ERROR", and every value except 2 (DISABLED) gets the '*' prefix.
            val = future.get(3, TimeUnit.SECONDS);
        } catch (Exception exp) {
        }
        // unused app restrictions status
        switch (val) {
            case 0:
                autoRevokeStat = "ERROR";
                break;

            case 1:
                autoRevokeStat = "FEATURE_NOT_AVAILABLE";
                break;

            case 2:
                autoRevokeStat = "DISABLED";
                break;

            case 3:
                autoRevokeStat = "API_30_BACKPORT";
                break;

            case 4:
                autoRevokeStat = "API_30";
                break;

            case 5:
                autoRevokeStat = "API_31";
                break;

            default:
                autoRevokeStat = "UNKNOWN(" + val + ')';
                break;
        }
        if (val == 2) {
            DeviceReport.appendValue(stringBuilder, "auto remove permissions", autoRevokeStat);
        } else {
            DeviceReport.appendValue(stringBuilder, "*auto remove permissions", autoRevokeStat);
        }

        // The PiP line is written only on N and later, when the device has the feature and this
        // package declares an activity that supports it. Errors from the query are swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N //
                && AnalyticsHelper.getPackageManager(app).hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && PictureInPictureUtils.hasPictureInPictureActivity(app, app.getPackageName())) {
            try {
                DeviceReport.appendOptionalFlag(stringBuilder, "allow-pip permission",
                        PictureInPictureUtils.isPictureInPictureAllowed(app));
            } catch (Throwable ignore) {
            }
        }

        String[] perms = null;
        try {
            perms = PackageInfoUtils.getDeniedPermissions(app);
            if (perms != null) {
                stringBuilder.append("denied permissions:");
                for (String s : perms) {
                    if (!TextUtils.isEmpty(s) && !PermissionChecker.hasAll(app, s)) {
                        stringBuilder.append('\n');
                        stringBuilder.append("  ");
                        if (s.startsWith("android.permission.")) {
                            s = s.substring(19);
                        }
                        stringBuilder.append(s);
                    }
                }
                stringBuilder.append("$\n");
            } else {
                stringBuilder.append("denied permissions:$\n");
            }
        } catch (Throwable ignore) {
            perms = null;
        }

        DeviceReport.appendOptionalFlag(stringBuilder, "mmkv_so_loaded", MmkvManager.isSoLoaded());
        // Keys are listed for the codes 1, 2 and 4, each under a starred name. A null list means
        // nothing is recorded for that code and no line is written.
        List<String> ids = MmkvManager.listKeys(1);
        if (ids != null) {
            DeviceReport.appendValue(stringBuilder, "*mmkv_create_err", ids);
        }
        ids = MmkvManager.listKeys(2);
        if (ids != null) {
            DeviceReport.appendValue(stringBuilder, "*mmkv_crc_err", ids);
        }
        ids = MmkvManager.listKeys(4);
        if (ids != null) {
            DeviceReport.appendValue(stringBuilder, "*mmkv_flen_err", ids);
        }

        if (dualModeHint != null) {
            stringBuilder.append(dualModeHint);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Targeting O or higher reports the block as true without a check. Below that, app op
            // 63 is checked: mode 2 is reported as a system block, and mode 1 as a starred user
            // block.
            if (targetSdk >= Build.VERSION_CODES.O) {
                DeviceReport.appendValue(stringBuilder, "sys blocks bg activity", Boolean.TRUE);
            } else {
                // app op modes: 0 allowed, 1 ignored, 2 errored
                int mode = ChannelResult2.checkOp(app, 63, android.os.Process.myUid(), app.getPackageName());
                if (mode == 2) {
                    stringBuilder.append("*sys blocks bg activity:true");
                    stringBuilder.append(" (");
                    stringBuilder.append(ChannelResult2.opName(mode));
                    stringBuilder.append(")$\n");
                } else {
                    boolean bgUserBlock = mode == 1;
                    stringBuilder.append(bgUserBlock ? "*" : "");
                    stringBuilder.append("user blocks bg activity:");
                    stringBuilder.append(bgUserBlock);
                    stringBuilder.append(" (");
                    stringBuilder.append(ChannelResult2.opName(mode));
                    stringBuilder.append(")$\n");
                }
            }
        }

        // Each check below runs only when the permission appears in perms. The lines come from
        // appendOptionalFlag, whose value combines the list lookup with the live platform check.
        if (perms != null) {
            if (CommonUtils.containsElement(perms, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                DeviceReport.appendOptionalFlag(stringBuilder, "can draw over other apps",  //
                        PermissionChecker.canDrawOverlays(app));
            }

            if (CommonUtils.containsElement(perms, Manifest.permission.WRITE_SETTINGS)) {
                String[] denied = PackageInfoUtils.getDeniedPermissions(app);
                DeviceReport.appendOptionalFlag(stringBuilder, "can modify system settings",  //
                        denied != null && //
                                CommonUtils.containsElement(denied, Manifest.permission.WRITE_SETTINGS)//
                                && Settings.System.canWrite(app));
            }

            if (DeviceChecks.isAndroidS() //
                    && CounterHolder.getTargetSdkVersion(app) >= Build.VERSION_CODES.R && //
                    CommonUtils.containsElement(perms, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                DeviceReport.appendOptionalFlag(stringBuilder, "can manage external storage",  //
                        DeviceChecks.isAndroidS() //
                                && CommonUtils.containsElement(PackageInfoUtils.getDeniedPermissions(app),
                                Manifest.permission.MANAGE_EXTERNAL_STORAGE)//
                                && WindowApiHelper.hasAllFilesAccess());
            }

            if (CommonUtils.containsElement(perms, Manifest.permission.WAKE_LOCK)) {
                // Screen-on ability is reported as app op 61 returning 0 for this uid and package.
                DeviceReport.appendOptionalFlag(stringBuilder, "can turn screen on",  //
                        ChannelResult2.checkOp(app, 61, android.os.Process.myUid(), app.getPackageName()) == 0);
            }
        }

        if (DeviceChecks.isAndroidSAndTargetsS(app)) {
            Context context = BaseApplication.getInstance();
            boolean canScheduleExact;
            // Exact alarms are checked through AlarmManager only on S and later with target S and
            // later; otherwise they count as allowed. The optional-flag form is used when the
            // permission is listed in perms.
            if (DeviceChecks.isAndroidSAndTargetsS(context)) {
                AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
                canScheduleExact = alarmManager != null && ApiCompat2.canScheduleExactAlarms(alarmManager);
            } else {
                canScheduleExact = true;
            }
            if (perms != null && CommonUtils.containsElement(perms, Manifest.permission.SCHEDULE_EXACT_ALARM)) {
                DeviceReport.appendOptionalFlag(stringBuilder, "can schedule exact alarm", canScheduleExact);
            } else {
                DeviceReport.appendValue(stringBuilder, "can schedule exact alarm", canScheduleExact);
            }
        }

        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        boolean isIgBatOpt = false;
        try {
            if (pm != null) {
                // Battery optimisation status is read from PowerManager. A missing service or any
                // exception reports false.
                isIgBatOpt = pm.isIgnoringBatteryOptimizations(app.getPackageName());
            }
        } catch (Throwable ignore) {
        }
        DeviceReport.appendOptionalFlag(stringBuilder, "doze whitelist", isIgBatOpt);

        DeviceReport.appendBooleanValue(stringBuilder, "device has autostart", AutoStartChecker.hasAutoStart(app));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean isBgRestricted = false;
            // The inner version check repeats the outer one, so on P and later the restriction
            // state always comes from the ActivityManager helper when that service is present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ActivityManager am1 = app.getSystemService(ActivityManager.class);
                if (am1 != null) {
                    isBgRestricted = BackgroundRestrictionChecks.isRestricted(am1);
                }
            }
            DeviceReport.appendBooleanValue(stringBuilder, "bg restricted", isBgRestricted);

            UsageStatsManager usm = app.getSystemService(UsageStatsManager.class);
            int stdBukt = usm.getAppStandbyBucket();
            // A '*' marks buckets with value 30 or more. FREQUENT (30) and rarer buckets are
            // starred, while ACTIVE (10) and WORKING_SET (20) are not; 5 and 50 are printed by
            // their labels.
            stringBuilder.append(stdBukt >= 30 ? "*" : "");
            stringBuilder.append("standby bucket:");

            switch (stdBukt) {
                case UsageStatsManager.STANDBY_BUCKET_ACTIVE:
                    stringBuilder.append("ACTIVE");
                    break;

                case 5:
                    stringBuilder.append("EXEMPTED");
                    break;

                case UsageStatsManager.STANDBY_BUCKET_FREQUENT:
                    stringBuilder.append("FREQUENT");
                    break;

                case 50:
                    stringBuilder.append("NEVER");
                    break;

                case UsageStatsManager.STANDBY_BUCKET_RARE:
                    stringBuilder.append("RARE");
                    break;

                case UsageStatsManager.STANDBY_BUCKET_RESTRICTED:
                    stringBuilder.append("RESTRICTED");
                    break;

                case UsageStatsManager.STANDBY_BUCKET_WORKING_SET:
                    stringBuilder.append("WORKING_SET");
                    break;

                default:
                    stringBuilder.append("UNKNOWN(");
                    stringBuilder.append(stdBukt);
                    stringBuilder.append(')');
                    break;
            }
            stringBuilder.append("$\n");
        }

        // Ad details run only when isCrashReportingEnabled returns false. A version that cannot be
        // read, or an empty one, is printed as "0.0.0".
        if (!BaseApplication.getInstance().isCrashReportingEnabled()) {
            String adVer;
            try {
                adVer = MobileAds.getVersion().toString();
            } catch (Throwable t) {
                adVer = null;
            }
            DeviceReport.appendValue(stringBuilder, "ad version", TextUtils.isEmpty(adVer) ? "0.0.0" : adVer);

            // The consent section needs the stored IABTCF_gdprApplies value to be 1. Consent
            // statuses 0 to 3 are mapped to names, and any other value is printed as UNKNOWN(n).
            if (1 == PreferenceManager.getDefaultSharedPreferences(app).getInt("IABTCF_gdprApplies", 0)) {
                int consentStatus = ConsentForm.getConsentInfo().getConsentStatus();
                String consentText;
                switch (consentStatus) {
                    case 0:
                        consentText = "UNKNOWN";
                        break;

                    case 1:
                        consentText = "NOT_REQUIRED";
                        break;

                    case 2:
                        consentText = "REQUIRED";
                        break;

                    case 3:
                        consentText = "OBTAINED";
                        break;

                    default:
                        consentText = "UNKNOWN(" + consentStatus + ")";
                        break;
                }
                DeviceReport.appendValue(stringBuilder, "ad consent", consentText);
                DeviceReport.appendValue(stringBuilder, "in gdpr", Boolean.TRUE);
                DeviceReport.appendOptionalFlag(stringBuilder, "consent to show ads", ConsentForm.hasBasicConsent(app));
                DeviceReport.appendOptionalFlag(stringBuilder, "personalized ads", ConsentForm.hasAdConsent(app));
            }
        }

        // License info is appended to the report here, and also written at the head of the log
        // file in buildLogFile.
        appendLicenseInfo(app, stringBuilder);

        HeartBeatStats hbs = HeartBeatStats.InstanceHolder.INSTANCE;
        // Heartbeat debug stats are printed along with install heartbeats. An empty list is passed
        // when the stats object has no store.
        Object[] debugStats = hbs.getDebugStats();
        ConsentStorage hbStore = hbs.store;
        HeartBeatStats.appendDebugInfo(debugStats,
                hbStore == null ? new ArrayList<>() : HeartBeatStats.loadInstallHeartBeats(hbStore), null, stringBuilder);
        if (!TextUtils.isEmpty(null)) {
            ConsentStorage store = HeartBeatStats.openStore(null);
            Object[] stats = HeartBeatStats.loadDailyStats(store);
            store = HeartBeatStats.openStore(null);
            HeartBeatStats.appendDebugInfo(stats, HeartBeatStats.loadInstallHeartBeats(store), "bg ", stringBuilder);
        }
        Object[] dailyStats = TextUtils.isEmpty(null) ? hbs.getDebugStats() : //
                HeartBeatStats.loadDailyStats(HeartBeatStats.openStore(null));
        float[] killRatios;
        if (dailyStats == null) {
            killRatios = new float[]{0f, 0f};
        } else {
            // The stats are parallel arrays: day keys, killed counts and total counts, all indexed
            // by the same i.
            String[] days = (String[]) dailyStats[0];
            int[] killedCounts = (int[]) dailyStats[1];
            int[] totalCounts = (int[]) dailyStats[2];
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis());
            int numDays = 0;
            int numKilledDays = 0;
            int numKilledToday = 0;
            for (int i = 0; i < days.length; i++) {
                int killed = killedCounts[i];
                int total = totalCounts[i];
                if (total > 0) {
                    // A day counts as killed when killed is at least 3, or at least 2 and above
                    // half of the total. For example, 2 of 3 (0.67) counts and 2 of 4 (0.5) does
                    // not; days with a zero total are ignored.
                    if (killed >= 3 || killed >= 2 && (float) killed / total > 0.5f) {
                        numKilledDays++;
                        if (today.equals(days[i])) {
                            numKilledToday++;
                        }
                    }
                    numDays++;
                }
            }
            if (numDays == 0) {
                killRatios = new float[]{0f, 0f};
            } else {
                killRatios = new float[2];
                // The first ratio needs at least 3 days with data. The second is 1 only if today
                // was a killed day.
                killRatios[0] = numDays >= 3 ? (float) numKilledDays / numDays : 0f;
                killRatios[1] = numKilledToday > 0 ? 1f : 0f;
            }
        }
        // Ratios become rounded percentages through adding 0.5 before the int cast. For example, 2
        // killed days out of 3 gives 66.7 + 0.5, truncated to 67%.
        DeviceReport.appendJoined(stringBuilder, "app killed by sys", //
                (int) (killRatios[0] * 100f + 0.5f), '%', ',', ' ', (int) (killRatios[1] * 100f + 0.5f), '%');
    }

    /**
     * Appends license lines. With LIGHT_VERSION false, it writes a decoded header line and then
     * the order id of the level-1 purchase, or null if there is none. The other branch writes a
     * single "na" flag.
     */
    public static void appendLicenseInfo(BaseApplication app, StringBuilder stringBuilder) {
        if (!LIGHT_VERSION) {
            stringBuilder.append(Base64Decoder.decode("UFJPIGxpY2Vuc2U6eWVz"));
            stringBuilder.append("$\n");
            PurchaseRecord rec = LicWnd.getLevel1Purchase();
            DeviceReport.appendValue(stringBuilder, Base64Decoder.decode("TGljZW5zZQ=="),
                    rec != null ? rec.getOrderId() : null);
        } else {
            boolean flagged = true;
            // -1: file not checked, 0: no marker found, 1: marker found
            int matchState = -1;
            try {
                byte[] pathBytes = "L2V0Yy9ob3N0cw==".getBytes();
                String filePath = Base64Decoder.decode(new String(pathBytes));
                String[] markers = new String[4];
                for (int i = 0; i < 4; i++) {
                    markers[i] = new String(Base64Decoder.decode(EncodedNameLists.encodedPatterns[i]));
                }
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
                    matchState = -1;
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Text after '#' on each line is dropped before the lowercased rest is
                        // checked against each decoded marker, and the scan stops at the first
                        // match.
                        int commentPos = line.indexOf('#');
                        if (commentPos >= 0) {
                            line = line.substring(0, commentPos);
                        }
                        for (String marker : markers) {
                            if (marker != null && line.toLowerCase(Locale.US).contains(marker)) {
                                matchState = 1;
                                break;
                            }
                        }
                        if (matchState == 1) {
                            break;
                        }
                    }
                    reader.close();
                    if (matchState == -1) {
                        matchState = 0;
                    }
                } catch (Exception exp) {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignore) {
                        }
                    }
                } catch (Throwable t) {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignore) {
                        }
                    }
                    throw t;
                }
            } catch (IllegalArgumentException exp) {
            }

            // If the file was read, the flag is just whether a marker was found. If not, the flag
            // is true only on a rooted device where one of the five decoded package names is
            // installed, and false everywhere else.
            if (matchState >= 0) {
                if (matchState != 1) {
                    flagged = false;
                }
            } else if (RootUtil.isRooted()) {
                flagged = false;
                PackageManager pm = AnalyticsHelper.getPackageManager(app);
                for (int i = 0; i < 5; i++) {
                    String pkgName;
                    try {
                        pkgName = new String(Base64Decoder.decode(EncodedNameLists.encodedNames[i]));
                    } catch (IllegalArgumentException exp) {
                        continue;
                    }
                    try {
                        if (pm.getApplicationInfo(pkgName, 0) != null) {
                            flagged = true;
                            break;
                        }
                    } catch (PackageManager.NameNotFoundException exp) {
                    }
                }
            } else {
                flagged = false;
            }
            DeviceReport.appendBooleanValue(stringBuilder, "na", flagged);
        }
    }
}
