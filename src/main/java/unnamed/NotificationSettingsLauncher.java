/*
 * Starts the system screens for notification policy access and notification listener access, for a
 * result on an Activity or an AndroidX Fragment passed as a plain Object. Each launcher returns
 * true once the intent starts; if starting throws, it logs through BaseApplication, shows the
 * no-app-found string in a toast and returns false. The listener screen is refused with false, and
 * no toast, on devices that report low RAM.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.lorsaza.gphone.bfont.R;

public final class NotificationSettingsLauncher {

    // Returns false on low-RAM devices, where the listener settings are unavailable
    private static boolean isNotLowRamDevice() {
        // Below O_MR1 the low-RAM query is skipped and the device counts as not low-RAM; a null
        // ActivityManager is treated the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ActivityManager am = BaseApplication.getInstance().getSystemService(ActivityManager.class);
            if (am != null && am.isLowRamDevice()) {
                return false;
            }
        }
        return true;
    }

    public static boolean openNotificationPolicySettings(int requestCode, Object activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            // The caller must pass an Activity or a Fragment, since anything that is not an
            // Activity is cast to Fragment; with a Fragment the result arrives in that Fragment's
            // own onActivityResult.
            if (activity instanceof Activity) {
                ((Activity) activity).startActivityForResult(intent, requestCode);
            } else {
                ((Fragment) activity).startActivityForResult(intent, requestCode, null);
            }
            return true;
        } catch (Exception e) {
            Context context;
            if (activity instanceof Activity) {
                context = (Context) activity;
            } else {
                // requireContext throws if the Fragment is no longer attached, and that exception
                // leaves this method.
                context = ((Fragment) activity).requireContext();
            }
            BaseApplication.logError("failed to launch notification policy access settings!", e);
            ToastUtils.show(context, null, context.getString(R.string.bl_no_app_found));
        }
        return false;
    }

    public static boolean openNotificationListenerSettings(int requestCode, Object activity) {
        if (!isNotLowRamDevice()) {
            return false;
        }
        try {
            // This string is the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            if (activity instanceof Activity) {
                ((Activity) activity).startActivityForResult(intent, requestCode);
            } else {
                ((Fragment) activity).startActivityForResult(intent, requestCode, null);
            }
            return true;
        } catch (Exception e) {
            Context context;
            if (activity instanceof Activity) {
                context = (Context) activity;
            } else {
                context = ((Fragment) activity).requireContext();
            }
            BaseApplication.logError("failed to launch notification access settings!", e);
            ToastUtils.show(context, null, context.getString(R.string.bl_no_app_found));
        }
        return false;
    }
}
