/*
 * Two static lookups for the display-size code. defaultDpi reads the device's stock density, and
 * getWindowService reaches the window manager service through reflection.
 */
package unnamed;

import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The display's default density and the window manager service, for the display-size code.
 */
public final class ListenerFactory {

    /**
     * Told when a forced density was applied (DensityApplier); it has no methods of its own.
     */
    public interface Listener {
    }

    /**
     * The density the device ships with, in dpi, whatever size the user chose.
     */
    public static int defaultDpi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // DENSITY_DEVICE_STABLE exists from API 24 on and ignores a display size the user has
            // set. Earlier releases fall back to the current density of the system resources.
            return DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * The system's window manager service (IWindowManager), or null when it cannot be reached.
     */
    public static Object getWindowService() {
        try {
            return Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowManagerService").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
