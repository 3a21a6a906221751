/*
 * Picks TYPE_APPLICATION_OVERLAY or TYPE_PHONE from the device's SDK level and the app's target
 * SDK.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window type of the app's overlay windows.
 */
public final class WindowTypes {
    /**
     * Apps may only use the application overlay type from Android O on; before that the phone
     * type draws above other apps.
     */
    public static int getOverlayType(Context context) {
        // Both the device and the target SDK must be O or higher. An app targeting below O on a
        // newer device still gets TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && CounterHolder.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
