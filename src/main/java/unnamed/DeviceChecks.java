/*
 * Answers platform questions: API-level thresholds, device features, maker, custom builds and
 * vendor UI version values. Checks that query the package manager or system properties store their
 * answer in a ParseState instance, each in its own field with its own unread marker ('\0' for char
 * flags, null for strings, Integer.MIN_VALUE for the code). Once a field is set, later calls read
 * it instead of querying again.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of the platform version, the device maker and system features.
 * A device with the Android Go or Android One feature is not treated as Samsung.
 */
public final class DeviceChecks {

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroidS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroidT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean hasGoogleGoFeature(BaseApplication context) {
        ParseState cache = ParseState.getInstance();
        // '\0' means not yet checked; the answer is stored as 'y' or 'n'.
        if ('\0' == cache.escape) {
            PackageManager pm = AnalyticsHelper.getPackageManager(context);
            if (null != pm) {
                cache.escape = pm.hasSystemFeature("com.google.android.apps.dialer.GO_EXPERIENCE") ? 'y' : 'n';
            } else {
                // Without a package manager the feature is taken as absent, and that answer is
                // cached too, so it is not retried.
                cache.escape = 'n';
            }
        }

        return 'y' == cache.escape;
    }

    public static boolean hasAndroidOneFeature(BaseApplication context) {
        ParseState cache = ParseState.getInstance();
        if ('\0' == cache.separator) {
            PackageManager pm = AnalyticsHelper.getPackageManager(context);
            if (null != pm) {
                cache.separator = pm.hasSystemFeature("com.google.android.feature.ANDROID_ONE_EXPERIENCE") ? 'y' : 'n';
            } else {
                cache.separator = 'n';
            }
        }

        return 'y' == cache.separator;
    }

    /**
     * A third-party ROM: its build names LineageOS.
     */
    public static boolean isCustomRom(BuildInfo info) {
        // Null build fields become empty strings. Lower-casing with Locale.US keeps the match the
        // same whatever the default locale is.
        String display = info.display == null ? "" : info.display.toLowerCase(java.util.Locale.US);
        String fingerprint = info.fingerprint == null ? "" : info.fingerprint.toLowerCase(java.util.Locale.US);
        return display.contains("lineage") || fingerprint.contains("lineage");
    }

    /**
     * A skin of another vendor than the maker: the brand is not the manufacturer.
     */
    public static boolean isVendorSkin(BuildInfo info) {
        // A missing brand or manufacturer gives false. The compare ignores case, so brand
        // "SAMSUNG" with maker "samsung" is not a skin.
        return info.brand != null && info.manufacturer != null && !info.brand.equalsIgnoreCase(info.manufacturer);
    }

    public static boolean isSamsung() {
        ParseState cache = ParseState.getInstance();
        if ('\0' == cache.terminator) {
            BaseApplication context = BaseApplication.getInstance();
            // Both feature checks run first and may fill their own cache fields. A device with
            // either feature is cached as 'n' whatever its maker.
            cache.terminator = !hasGoogleGoFeature(context) && !hasAndroidOneFeature(context) && "samsung".equalsIgnoreCase(Build.MANUFACTURER) ? 'y' : 'n';
        }

        return ('y' == cache.terminator);
    }

    /**
     * The device runs Android S or newer and the app targets S or newer
     *
     * @return true if valid
     */
    public static boolean isAndroidSAndTargetsS(Context context) {
        return isAndroidS() && CounterHolder.getTargetSdkVersion(context) >= Build.VERSION_CODES.S;
    }

    public static long getOneUiVersion() {
        ParseState cache = ParseState.getInstance();
        // An absent property is cached as the empty string, so null here only means unread.
        if (null == cache.prefix) {
            String buildOneUI = CommonUtils.getSystemProperty("ro.build.version.oneui", null);
            cache.prefix = null != buildOneUI ? buildOneUI : "";
        }

        String oneUi = cache.prefix;
        if (!oneUi.isEmpty()) {
            try {
                // Absent and non-numeric values both give -1; for example "60100" parses to 60100,
                // while "6.1" throws and gives -1.
                return Long.parseLong(oneUi);
            } catch (Exception e) {
                return -1L;
            }
        }
        return -1L;
    }

    public static String getMiuiVersionName() {
        ParseState cache = ParseState.getInstance();
        if (null == cache.suffix) {
            String miui = CommonUtils.getSystemProperty("ro.miui.ui.version.name", null);
            cache.suffix = null != miui ? miui : "";
        }

        return cache.suffix;
    }

    public static int getMiuiVersionCode() {
        ParseState cache = ParseState.getInstance();
        // Integer.MIN_VALUE marks unread; once read, 0 is a valid cached answer meaning no code
        // was found.
        if (Integer.MIN_VALUE == cache.endIndex) {
            int vCode = CommonUtils.getIntProperty("ro.miui.ui.version.code");
            // A code of 0 falls back to the first run of digits in the version name, so "V12"
            // yields 12.
            if (0 == vCode) {
                String miui = getMiuiVersionName();
                if (!TextUtils.isEmpty(miui)) {
                    Pattern pattern = Pattern.compile("\\d+");
                    Matcher matcher = pattern.matcher(miui);
                    if (matcher.find()) {
                        try {
                            vCode = Integer.parseInt(matcher.group());
                        } catch (final NumberFormatException e) {
                            // A digit run too long for an int, such as eleven digits, makes
                            // parseInt throw and leaves the code at 0.
                            vCode = 0;
                        }
                    }
                }
            }

            cache.endIndex = vCode;
        }

        return cache.endIndex;
    }
}
