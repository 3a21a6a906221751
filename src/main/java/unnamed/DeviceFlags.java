/*
 * Static device checks: low-RAM status from ActivityManager, whether the release is Android 10 or
 * later, and whether the manufacturer string is "google", compared without regard to case. Each
 * check is computed afresh on every call.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Device facts the accessibility steps depend on.
 */
public final class DeviceFlags {
    /**
     * Slow (low-memory) devices: each Settings screen needs the full waits, so auto access starts
     * off there.
     */
    public static boolean isSpecialWait(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as not low-RAM.
        return am != null && am.isLowRamDevice();
    }

    /**
     * From Android 10 an app's storage entry in Settings is the "storage and cache" page.
     */
    public static boolean hasAppStorageSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Devices whose Settings app is the stock one (Google's), which names that entry
     * storage_settings_for_app.
     */
    public static boolean isAppStorageDevice(Context context) {
        // The context argument is not read.
        return "google".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
