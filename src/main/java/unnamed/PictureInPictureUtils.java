/*
 * Answers two picture-in-picture questions on API 26 and later: whether the app-op lets this app
 * use it, and whether a package has an enabled activity that declares support. Older versions and
 * failed lookups yield false.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PictureInPictureUtils {
    public static boolean isPictureInPictureAllowed(Context context) {
        boolean z = false;
        if (Build.VERSION.SDK_INT >= 26) {
            int uid = android.os.Process.myUid();
            String packageName = context.getPackageName();
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            if (appOpsManager != null) {
                try {
                    // Only mode 0 sets the result; any other mode, or an exception from the check,
                    // leaves it false.
                    if (appOpsManager.checkOpNoThrow("android:picture_in_picture", uid, packageName) == 0) {
                        z = true;
                    }
                } catch (Exception unused) {
                }
            }
        }
        return z;
    }

    public static boolean hasPictureInPictureActivity(Context context, String packageName) {
        boolean hasPibActivity = false;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // Only NameNotFoundException is caught, which gives false for a package that
                // cannot be found; any other exception reaches the caller.
                ActivityInfo[] activities = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
                if (activities == null) {
                    return false;
                }
                // Stops at the first enabled match; a disabled activity is skipped even when it
                // declares support.
                for (ActivityInfo info : activities) {
                    // 0x400000: activity supports picture-in-picture
                    if (info.enabled && (info.flags & 0x400000) != 0) {
                        hasPibActivity = true;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return hasPibActivity;
    }
}
