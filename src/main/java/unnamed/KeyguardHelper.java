/*
 * Wraps KeyguardManager.isKeyguardLocked for callers that hold only a Context.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Keyguard state of the device.
 */
public final class KeyguardHelper {
    /**
     * True while the keyguard (lock screen) is shown; false when it cannot be read.
     */
    public static boolean isKeyguardLocked(Context context) {
        Object service = context.getSystemService(Context.KEYGUARD_SERVICE);
        // instanceof is false for a null service, so a missing manager gives false instead of an
        // exception.
        return service instanceof KeyguardManager && ((KeyguardManager) service).isKeyguardLocked();
    }
}
