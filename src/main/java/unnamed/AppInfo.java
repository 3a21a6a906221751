package unnamed;

import android.content.Context;

/**
 * Facts of the app's own package.
 */
public final class AppInfo {
    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
