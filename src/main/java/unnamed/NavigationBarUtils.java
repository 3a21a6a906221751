/*
 * Decides whether a navigation bar is currently on screen. A static initializer reads the
 * qemu.hw.mainkeys system property once by reflection. hasNavigationBar combines that override
 * with the framework config flag, with vendor settings for hidden-bar or gesture modes, and, for
 * an Activity, with the window's system UI flags. Vendor detection results are cached in fields of
 * ParseState.getInstance(), so later calls skip the property and manufacturer checks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Method;

public final class NavigationBarUtils {
    /**
     * Null when the property or the reflection helper is unavailable; hasNavigationBar then relies
     * on the config flag alone.
     */
    public static final String qemuMainKeys;

    static {
        String val = null;
        try {
            CommonUtils.initReflection();
            final Method getMethod = CommonUtils.getStringMethod;
            if (getMethod != null) {
                try {
                    val = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
                } catch (Exception e) {
                    // property not readable; leave it unset
                }
            }
        } catch (Throwable e) {
            // reflection unavailable; leave it unset
        }
        qemuMainKeys = val;
    }

    public static final boolean hasNavigationBar(Context context) {
        final int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = context.getResources().getBoolean(resourceId);
            // The property overrides the config flag: "1" forces no bar, "0" forces a bar, and any
            // other value leaves the flag as it is.
            if (qemuMainKeys != null) {
                if (ErrorReporter2.equalsNullSafe("1", qemuMainKeys)) {
                    hasNav = false;
                } else if (ErrorReporter2.equalsNullSafe("0", qemuMainKeys)) {
                    hasNav = true;
                }
            }
            if (!hasNav) {
                return false;
            }
        } else {
            // When the config resource is absent, a device with a permanent menu key is treated as
            // having no bar.
            final boolean hasMenu = ViewConfiguration.get(context).hasPermanentMenuKey();
            if (hasMenu) {
                return false;
            }
        }
        // From here, hide is true when a vendor setting says the bar is hidden or replaced by
        // gestures; a device matching no vendor keeps false.
        boolean hide = false;
        if (DeviceChecks.isSamsung()) {
            hide = Settings.Global.getInt(
                    context.getContentResolver(), "navigationbar_hide_bar_enabled", 0) != 0;
        } else if (DeviceChecks.getMiuiVersionName().length() > 0) {
            hide = Settings.Global.getInt(
                    context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        } else {
            final ParseState emuiState = ParseState.getInstance();
            // A null name means EMUI detection has not run yet; an absent property is stored as an
            // empty string so the lookup is not repeated.
            if (emuiState.name == null) {
                final String version = CommonUtils.getSystemProperty("ro.build.version.emui", null);
                emuiState.name = version == null ? "" : version;
            }
            if (emuiState.name.length() > 0) {
                hide = Settings.Global.getInt(
                        context.getContentResolver(), "navigationbar_is_min", 0) != 0;
            } else {
                // Vivo and Oppo/Realme detection results are cached as 'y' or 'n'
                final ParseState vivoState = ParseState.getInstance();
                // A value of '\0' means not yet checked; custom ROMs and vendor skins are cached
                // as 'n' without looking at the manufacturer.
                if (vivoState.delimiter == '\0') {
                    final BuildInfo info = BuildInfo.current();
                    if (!DeviceChecks.isCustomRom(info) && !DeviceChecks.isVendorSkin(info)) {
                        vivoState.delimiter = "vivo".equalsIgnoreCase(Build.MANUFACTURER) ? 'y' : 'n';
                    } else {
                        vivoState.delimiter = 'n';
                    }
                }
                boolean gestureVendor = vivoState.delimiter == 'y';
                if (!gestureVendor) {
                    final ParseState oppoState = ParseState.getInstance();
                    if (oppoState.quote == '\0') {
                        final BuildInfo info = BuildInfo.current();
                        if (!DeviceChecks.isCustomRom(info) && !DeviceChecks.isVendorSkin(info)) {
                            final String manufacturer = Build.MANUFACTURER;
                            oppoState.quote = "oppo".equalsIgnoreCase(manufacturer)
                                    || "realme".equalsIgnoreCase(manufacturer) ? 'y' : 'n';
                        } else {
                            oppoState.quote = 'n';
                        }
                    }
                    gestureVendor = oppoState.quote == 'y';
                }
                if (gestureVendor) {
                    hide = Settings.Secure.getInt(
                            context.getContentResolver(), "navigation_gesture_on", 0) != 0;
                }
            }
        }
        // After this inversion, hide means the bar is shown. For example, a Samsung device with
        // the hide setting at 1 reaches this line with hide true and leaves it with false.
        hide = !hide;
        if (hide && context instanceof Activity) {
            final Window wnd = ((Activity) context).getWindow();
            if (wnd != null) {
                // A window flagged SYSTEM_UI_FLAG_HIDE_NAVIGATION reports no bar even when the
                // device otherwise has one.
                hide = (((ViewGroup) wnd.getDecorView())
                        .getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
                hide = !hide;
            }
        }
        return hide;
    }
}
