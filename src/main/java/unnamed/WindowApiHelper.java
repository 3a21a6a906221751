/*
 * Static wrappers over Android 11 (API 30) platform calls for window insets and bars, process exit
 * history, all-files storage access, SDK extension levels and SparseArray lookup. Each wrapper
 * passes its arguments straight to the platform method, so callers must already be running on API
 * 30 or higher.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.ext.SdkExtensions;
import android.util.SparseArray;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowMetrics;

import java.util.List;

public final class WindowApiHelper {
    public static WindowInsetsController getInsetsController(Window window) {
        return window.getInsetsController();
    }

    /**
     * Returns the insets of the given types regardless of their current visibility.
     */
    public static Insets getIgnoredInsets(WindowInsets insets, int typeMask) {
        // The result includes bars that are currently hidden. For example, the status bar height
        // stays nonzero while the screen is in full-screen mode.
        return insets.getInsetsIgnoringVisibility(typeMask);
    }

    public static String describeExitInfo(ApplicationExitInfo info) {
        return info.toString();
    }

    public static Rect getWindowBounds(WindowMetrics metrics) {
        return metrics.getBounds();
    }

    public static List<ApplicationExitInfo> getExitReasons(
            ActivityManager am,
            String packageName
    ) {
        // A pid of 0 asks for records from every process of the package, and at most the 30 most
        // recent records come back.
        return am.getHistoricalProcessExitReasons(packageName, 0, 30);
    }

    public static boolean hasAllFilesAccess() {
        return Environment.isExternalStorageManager();
    }

    public static void setLightStatusBars(WindowInsetsController controller) {
        // When the value and the mask are the same flag, only that appearance bit is set and all
        // other bits stay as they were.
        controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        );
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        // A value of 0 with this mask clears only the light-status-bar bit.
        controller.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    public static void clearLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static int getSdkExtensionVersion() {
        // Reads the extension level that was added on top of the Android 11 (R) platform.
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static boolean containsKey(SparseArray<?> map, int key) {
        return map.contains(key);
    }
}
