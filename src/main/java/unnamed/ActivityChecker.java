/*
 * Tells apart the releases where the system handles per-app languages.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Whether the system keeps a language per app (Android 13 on); then the system settings choose
 * the app language and contexts are not localized by the app.
 */
public final class ActivityChecker {
    public static boolean isSupported(Context context) {
        // Only the SDK level decides; the context is not used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
