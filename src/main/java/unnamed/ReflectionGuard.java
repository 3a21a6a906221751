/*
 * Decides whether hidden platform methods can be reached by reflection by probing for one
 * window-manager method; below Android 9 the answer is always true. isAllowed, isSupported and
 * isAdbAvailable repeat the probe on every call. init and unlock only refresh darkApiAllowed.
 */
package unnamed;

import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the app may call the system's non-SDK ("dark") interfaces by reflection. From Android 9
 * the platform may hide them; this app lifts no restriction: it looks up the member it needs, and
 * where the runtime hides it the reflective paths are reported as not allowed and callers take
 * their fallbacks.
 */
public final class ReflectionGuard {
    /**
     * The outcome stored by the last init(); false until init first runs.
     */
    public static final AtomicBoolean darkApiAllowed = new AtomicBoolean();

    /**
     * Stores the outcome of isDarkApiAllowed().
     */
    public static void init() {
        darkApiAllowed.set(isDarkApiAllowed());
    }

    public static boolean isDarkApiAllowed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        }
        // the window manager's density member (DensityApplier) is visible unless the runtime hides it
        try {
            // Both the class and a public method taking three ints must be found; any throwable
            // along the way makes the result false.
            Class.forName("android.view.IWindowManager").getMethod("setForcedDisplayDensityForUser", int.class, int.class, int.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAllowed() {
        return isDarkApiAllowed();
    }

    public static boolean isSupported() {
        return isDarkApiAllowed();
    }

    /**
     * Whether the adb route (granting WRITE_SECURE_SETTINGS by adb) leads to a working font change.
     */
    public static boolean isAdbAvailable() {
        return isAllowed();
    }

    /**
     * Called before a reflective lookup; below Android 9 there is nothing to lift.
     */
    public static void unlock() {
        init();
    }
}
