/*
 * True only on Android 9 or later when the system reports the app as background-restricted.
 * Earlier versions lack the call, so the result there is always false.
 */
package unnamed;

import android.app.ActivityManager;
import android.os.Build;

/**
 * Whether the user restricted the app's background work (Android 9 and later).
 */
public final class BackgroundRestrictionChecks {
    public static boolean isRestricted(ActivityManager am) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && am.isBackgroundRestricted();
    }
}
