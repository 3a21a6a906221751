/*
 * Turns Surface rotation constants into readable names for logs and reads the rotation the default
 * display has now from the window manager, with a fixed fallback when that service is missing.
 */
package unnamed;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Screen rotation helpers of the accessibility service.
 */
public final class RotationUtil {
    public static String toName(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0: return "ROTATION_0";
            case Surface.ROTATION_90: return "ROTATION_90";
            case Surface.ROTATION_180: return "ROTATION_180";
            case Surface.ROTATION_270: return "ROTATION_270";
            // Any value outside the four constants keeps its number in the name, so 5 gives
            // ROTATION_UNKNOWN(5) instead of being mistaken for a known rotation.
            default: return "ROTATION_UNKNOWN(" + rotation + ")";
        }
    }

    /**
     * The rotation the screen shows now, to be kept as the user rotation while auto-rotate is off.
     */
    public static int getUserRotation(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the result is ROTATION_0.
        return wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
    }
}
