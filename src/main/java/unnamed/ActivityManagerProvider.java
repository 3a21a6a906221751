/*
 * Keeps one process-wide ActivityManagerProvider, created when Holder is first loaded, with a
 * settable ActivityManager field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;

public final class ActivityManagerProvider {
    public ActivityManager activityManager;

    public static final class Holder {
        @SuppressLint("StaticFieldLeak")
        public static final ActivityManagerProvider INSTANCE = new ActivityManagerProvider();
    }
}
