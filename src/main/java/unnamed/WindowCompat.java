/*
 * Static wrappers that each forward to one platform call, covering inset types, window metrics,
 * accessibility actions, system bar appearance, the SDK extension level and the app's recorded
 * process exit reasons.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.graphics.Rect;
import android.os.ext.SdkExtensions;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

// Static wrappers around platform APIs.
public final class WindowCompat {
    /**
     * Shared insets instance in which every inset is already consumed.
     */
    public static WindowInsets getConsumedInsets() {
        return WindowInsets.CONSUMED;
    }

    /**
     * These Type methods return bit masks that callers can combine with bitwise OR to query
     * several kinds of inset at once.
     */
    public static int getSystemGesturesType() {
        return WindowInsets.Type.systemGestures();
    }

    public static int getTappableElementType() {
        return WindowInsets.Type.tappableElement();
    }

    public static int getNavigationBarsType() {
        return WindowInsets.Type.navigationBars();
    }

    public static int getDisplayCutoutType() {
        return WindowInsets.Type.displayCutout();
    }

    public static int getImeType() {
        return WindowInsets.Type.ime();
    }

    public static String getAttributionTag(Context context) {
        return context.getAttributionTag();
    }

    /**
     * Maximum metrics give the largest size the window could reach; current metrics give its
     * present size.
     */
    public static WindowMetrics getMaximumWindowMetrics(WindowManager windowManager) {
        return windowManager.getMaximumWindowMetrics();
    }

    public static WindowMetrics getCurrentWindowMetrics(WindowManager windowManager) {
        return windowManager.getCurrentWindowMetrics();
    }

    public static WindowInsets getWindowInsets(WindowMetrics windowMetrics) {
        return windowMetrics.getWindowInsets();
    }

    public static int getCaptionBarType() {
        return WindowInsets.Type.captionBar();
    }

    public static Rect getBounds(WindowMetrics windowMetrics) {
        return windowMetrics.getBounds();
    }

    public static AccessibilityNodeInfo.AccessibilityAction getPressAndHoldAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getImeEnterAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER;
    }

    public static int getSystemBarsAppearance(WindowInsetsController controller) {
        return controller.getSystemBarsAppearance();
    }

    public static int getSdkExtensionVersion() {
        return SdkExtensions.getExtensionVersion(1000000);
    }

    public static List getHistoricalExitReasons(ActivityManager activityManager) {
        // A null package means the calling app's own package, a pid of 0 matches every process,
        // and a maximum of 0 returns all stored records.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static ApplicationExitInfo castToExitInfo(Object obj) {
        // Throws ClassCastException for any object that is not an ApplicationExitInfo.
        return (ApplicationExitInfo) obj;
    }

    public static long getRss(ApplicationExitInfo exitInfo) {
        return exitInfo.getRss();
    }

    /**
     * Wall-clock time, in milliseconds, at which the process died.
     */
    public static long getExitTimestamp(ApplicationExitInfo exitInfo) {
        return exitInfo.getTimestamp();
    }

    public static String getProcessName(ApplicationExitInfo exitInfo) {
        return exitInfo.getProcessName();
    }

    public static int getExitPid(ApplicationExitInfo exitInfo) {
        return exitInfo.getPid();
    }

    public static int getExitReason(ApplicationExitInfo exitInfo) {
        return exitInfo.getReason();
    }

    public static int getExitImportance(ApplicationExitInfo exitInfo) {
        return exitInfo.getImportance();
    }
}
