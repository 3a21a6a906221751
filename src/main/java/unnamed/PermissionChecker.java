/*
 * Answers whether the app holds a permission, including special access grants that an ordinary
 * runtime check does not cover. hasPermission matches the string against a chain of special cases,
 * each read through its own system API: settings writing, overlays, usage stats, all-files access,
 * exact alarms, battery optimization, accessibility, notification policy, picture-in-picture,
 * notifications and notification listeners. Any other string falls through to
 * ContextCompat.checkSelfPermission. hasAll applies hasPermission to several strings, and
 * getPermissionLabel builds a display name from app strings or the package manager's label.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lorsaza.gphone.bfont.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public final class PermissionChecker {
    /**
     * Stops at the first permission not held. With no arguments it returns true.
     */
    public static boolean hasAll(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean isEnabled2 = false;
        // Write-settings access counts only when the manifest requests it and
        // Settings.System.canWrite agrees. In every other case the result is false.
        if (permission.equals("android.permission.WRITE_SETTINGS")) {
            String[] requestedPermissions = PackageInfoUtils.getRequestedPermissions(context);
            if (requestedPermissions != null && CommonUtils.containsElement(
                    requestedPermissions,
                    "android.permission.WRITE_SETTINGS")) {
                if (Settings.System.canWrite(context)) {
                    return true;
                }
            }
            return isEnabled2;
        }
        if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW")) {
            return canDrawOverlays(context);
        }

        if (permission.equals("android.permission.PACKAGE_USAGE_STATS")) {
            boolean z = true;
            int uid = android.os.Process.myUid();
            // the system uid is treated as always allowed
            if (uid != 1000) {
                boolean isAllowed = false;
                try {
                    String packageName = context.getPackageName();
                    // checkOp starts at MODE_IGNORED (1), so without an AppOpsManager the result
                    // is false. A throwing check sets MODE_ERRORED (2), which also gives false.
                    int checkOp = 1;
                    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
                    if (appOpsManager != null) {
                        try {
                            checkOp = appOpsManager.checkOp("android:get_usage_stats", uid, packageName);
                        } catch (Exception unused) {
                            checkOp = 2;
                        }
                    }

                    // MODE_DEFAULT defers to checkCallingPermission on the permission itself.
                    // MODE_ALLOWED (0) grants directly, and any other mode denies.
                    if (checkOp == AppOpsManager.MODE_DEFAULT) {
                        if (context.checkCallingPermission("android.permission.PACKAGE_USAGE_STATS") == 0) {
                            isAllowed = true;
                        }
                    } else if (checkOp == 0) {
                        isAllowed = true;
                    }
                } catch (Exception e) {
                    // Any other error is logged and leaves isAllowed false.
                    BaseApplication.logError("has usage stats permission", e);
                }
                z = isAllowed;
            }
            return z;
        }

        if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // Requires Android R, the permission in the manifest, and the grant reported by
            // WindowApiHelper. The checks short-circuit in that order.
            return DeviceChecks.isAndroidR() && CommonUtils.containsElement(PackageInfoUtils.getRequestedPermissions(context), "android.permission.MANAGE_EXTERNAL_STORAGE") && WindowApiHelper.hasAllFilesAccess();
        }

        if (permission.equals("android.permission.SCHEDULE_EXACT_ALARM")) {
            // Exact alarms count as allowed unless DeviceChecks.isAndroidSAndTargetsS holds for
            // the application context. In that case AlarmManager must exist and report that it can
            // schedule them.
            boolean result = true;
            Context context2 = BaseApplication.getInstance();
            if (DeviceChecks.isAndroidSAndTargetsS(context2)) {
                AlarmManager am = context2.getSystemService(AlarmManager.class);
                result = am != null && ApiCompat2.canScheduleExactAlarms(am);
            }
            return result;
        }

        if (permission.equals("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")) {
            // The exemption is read only when the manifest requests it. A missing PowerManager or
            // a thrown error gives false.
            if (CommonUtils.containsElement(PackageInfoUtils.getRequestedPermissions(context),
                    "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    try {
                        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
                    } catch (Throwable t) {
                    }
                }
            }
            return false;
        }

        if (permission.equals("android.permission.BIND_ACCESSIBILITY_SERVICE")) {
            int flags = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
            ArrayList<ServiceInfo> defaultServices = new ArrayList<>();
            PackageManager pm = AnalyticsHelper.getPackageManager(context);
            // Collects this package's services that answer the accessibility service action and
            // are guarded by BIND_ACCESSIBILITY_SERVICE.
            Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
            intent.setPackage(context.getPackageName());
            for (ResolveInfo resolveInfo : pm.queryIntentServices(intent, 0)) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo != null
                        && ErrorReporter2.equalsNullSafe("android.permission.BIND_ACCESSIBILITY_SERVICE",
                        serviceInfo.permission)) {
                    defaultServices.add(serviceInfo);
                }
            }
            // With no such service the answer is false. Otherwise at least one must be enabled in
            // the package, and then only the first collected service is searched for among the
            // enabled accessibility services.
            if (!defaultServices.isEmpty()) {
                boolean hasEnabled = false;
                for (ServiceInfo nfo : defaultServices) {
                    if (nfo.isEnabled()) {
                        hasEnabled = true;
                        break;
                    }
                }
                if (!hasEnabled) {
                    return false;
                }

                ComponentName service = new ComponentName(context, defaultServices.get(0).name);
                // An enabled service's id may match either the full or the short flattened
                // component name.
                String flatName = service.flattenToString();
                String shortName = service.flattenToShortString();
                try {
                    for (AccessibilityServiceInfo asi : context.getSystemService(AccessibilityManager.class)
                            .getEnabledAccessibilityServiceList(-1)) {
                        String id = asi.getId();
                        if (ErrorReporter2.equalsNullSafe(flatName, id)
                                || ErrorReporter2.equalsNullSafe(shortName, id)) {
                            return true;
                        }
                    }
                } catch (Throwable t) {
                    BaseApplication.logError("IsUserEnabledDefaultAccessibilityServices()", t);
                }
            }
            return false;
        }

        if (permission.equals("android.permission.ACCESS_NOTIFICATION_POLICY")) {
            // Notification policy access is false when the NotificationManager is unavailable.
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            if (nm == null) {
                return false;
            }
            return nm.isNotificationPolicyAccessGranted();
        }

        if (permission.equals("com.lorsaza.gphone.permission.PICTURE_IN_PICTURE")) {
            // Both PictureInPictureUtils checks must pass for this package.
            return PictureInPictureUtils.hasPictureInPictureActivity(context, context.getPackageName())
                    && PictureInPictureUtils.isPictureInPictureAllowed(context);
        }

        if (permission.equals("android.permission.POST_NOTIFICATIONS")) {
            return NotificationPermissionHelper.areNotificationsEnabled(context);
        }

        // BIND_NOTIFICATION_LISTENER_SERVICE
        if (permission.equals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            // From API 27, low-RAM devices report false before the enabled listener set is read.
            if (Build.VERSION.SDK_INT >= 27) {
                ActivityManager activityManager = BaseApplication.getInstance().getSystemService(ActivityManager.class);
                if (activityManager != null && activityManager.isLowRamDevice()) {
                    return false;
                }
            }

            // NotificationManagerCompat parses the enabled_notification_listeners setting and keeps
            // the cached package set.
            HashSet<String> packageNames = new HashSet<>(NotificationManagerCompat.getEnabledListenerPackages(context));
            // Scans the copied set for this package name. The loop ends at the first match or when
            // the set is exhausted.
            boolean IsUserEnabledNotificationListeners = false;
            String str = context.getPackageName();
            Iterator<String> iterator = packageNames.iterator();
            do {
                if (!iterator.hasNext()) break;
                if (ErrorReporter2.equalsNullSafe(str, iterator.next())) {
                    IsUserEnabledNotificationListeners = true;
                    break;
                }
            } while(true);
            return IsUserEnabledNotificationListeners;
        }

        try {
            // Any other permission gets an ordinary runtime check. If that check throws, the
            // permission is reported as granted.
            final int granted = ContextCompat.checkSelfPermission(context, permission);
            return (granted == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Overlay access requires SYSTEM_ALERT_WINDOW in the manifest. A null manifest list gives
        // false.
        boolean isEnabled = false;
        String[] requestedPermissions = PackageInfoUtils.getRequestedPermissions(context);
        if (requestedPermissions == null) {
            return isEnabled;
        }
        if (CommonUtils.containsElement(requestedPermissions, "android.permission.SYSTEM_ALERT_WINDOW")) {
            // On API 23 the hidden Settings.isCallingPackageAllowedToDrawOverlays is invoked by
            // reflection with this uid, this package and false, and any failure leaves false.
            // Other levels call Settings.canDrawOverlays.
            if (Build.VERSION.SDK_INT == 23) {
                int uid = android.os.Process.myUid();
                String packageName = context.getPackageName();

                try {
                    Method method = Settings.class.getDeclaredMethod(
                            "isCallingPackageAllowedToDrawOverlays",
                            Context.class, Integer.TYPE, String.class, Boolean.TYPE);
                    method.setAccessible(true);
                    Object invoke = method.invoke(null, context, uid, packageName, false);
                    isEnabled = (boolean) invoke;
                } catch (Exception ignored) {
                }
            } else {
                isEnabled = Settings.canDrawOverlays(context);
            }
        }
        return isEnabled;
    }

    public static String getPermissionLabel(Context context, String permStr) {
        PackageManager pm = AnalyticsHelper.getPackageManager(context);
        // Label strings are read from the application instance, not from the passed context.
        Context context2 = BaseApplication.getInstance();
        // Special permissions get app string resources. Notifications use one only up to API 32,
        // and exact alarm and accessibility use theirs only when DeviceChecks.isAndroidS holds.
        if (permStr.equals("com.lorsaza.gphone.permission.PICTURE_IN_PICTURE")) {
            return context2.getString(R.string.bl_picture_in_picture);
        }
        if (Build.VERSION.SDK_INT <= 32 && permStr.equals("android.permission.POST_NOTIFICATIONS")) {
            return context2.getString(R.string.bl_show_notifications);
        }
        if (permStr.equals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            return context2.getString(R.string.bl_manage_notification_access);
        }
        if (permStr.equals("android.permission.PACKAGE_USAGE_STATS")) {
            return context2.getString(R.string.bl_package_usage_stats);
        }
        if (DeviceChecks.isAndroidS() && permStr.equals("android.permission.SCHEDULE_EXACT_ALARM")) {
            return context2.getString(R.string.bl_set_exact_alarm);
        }
        if (DeviceChecks.isAndroidS()
                && permStr.equals(android.Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
            return context2.getString(R.string.bl_app_category_accessibility);
        }
        if (permStr.equals(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            // All-files access is labeled with the WRITE_EXTERNAL_STORAGE permission's label.
            permStr = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        // unify uppercase style.
        try {
            CharSequence lbl = pm.getPermissionInfo(permStr, 0).loadLabel(pm);
            String label = lbl.toString();
            Locale locale = LocaleManager.getCurrentLocale(BaseApplication.getInstance());
            // Uppercases the first character in the current locale, so "read contacts" becomes
            // "Read contacts". An empty label or an unknown permission throws, and the possibly
            // substituted permStr is then returned as the label.
            permStr = label.substring(0, 1).toUpperCase(locale) + label.substring(1);
        } catch (Exception exc) {
        }
        return permStr;
    }
}
