/*
 * Decides whether the app can show notifications and leads the user to allow them. It also
 * registers notification channels once per process. areNotificationsEnabled needs both the Android
 * 13 runtime permission and the app-level switch. request tries the runtime prompt first and then
 * falls back to the system notification settings through openSettings. ChannelBase keeps a static
 * set of channel ids already handled, so resolveChannel calls createNotificationChannel once per
 * id.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.RuntimePermissionsWnd;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether the app may post notifications, and the ways to let the user allow it.
 */
public final class NotificationPermissionHelper {

    /**
     * From Android 13 on the POST_NOTIFICATIONS permission is needed too, besides the app's
     * notifications being switched on.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Below Android 13, or once the permission is granted, the app-level switch alone decides.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Asks for POST_NOTIFICATIONS through RuntimePermissionsWnd where it is a runtime permission;
     * when it is held but notifications are off, opens the app's notification settings.
     */
    public static void request(Activity activity, Object caller, int requestCode) {
        // When startPermissionRequest returns false the method stops here. Only a true result, or
        // an Android version below 13, goes on to check the switch and fall back to the settings
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !RuntimePermissionsWnd.startPermissionRequest(activity, requestCode, null,
                new String[] {Manifest.permission.POST_NOTIFICATIONS})) {
            return;
        }
        if (!areNotificationsEnabled(activity)) {
            try {
                // An exception while starting the settings screen, such as no activity handling
                // the intent, shows a message instead.
                openSettings(activity, caller, requestCode);
            } catch (Exception e) {
                ToastUtils.showActivityMessage(activity, null, activity.getString(R.string.bl_no_app_found));
            }
        }
    }

    /**
     * Starts the app's notification settings from the caller (an activity or a fragment);
     * returns false for any other caller.
     */
    public static boolean openSettings(Context context, Object caller, int requestCode) {
        // The result arrives in the caller's onActivityResult with requestCode; context supplies
        // only the package name.
        final Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Checked in this order: platform Activity, AndroidX Fragment, then the platform Fragment.
        if (caller instanceof Activity) {
            ((Activity) caller).startActivityForResult(intent, requestCode);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).startActivityForResult(intent, requestCode);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).startActivityForResult(intent, requestCode);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Notification channels of the app, each registered once per process.
     */
    public abstract static class ChannelBase {
        /**
         * Ids already handled in this process; null until the first one is marked, and guarded by
         * the class lock.
         */
        public static Set<String> createdChannels;

        public static synchronized void markChannelCreated(String channelId) {
            if (createdChannels == null) {
                createdChannels = new HashSet<>();
            }
            createdChannels.add(channelId);
        }

        public static void registerChannel(Context context, NotificationChannel channel) {
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A null NotificationManager skips creation without any error.
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }

        /**
         * Makes sure a channel with default importance exists and returns its id; a null name
         * means the "miscellaneous" name.
         */
        public static String resolveChannel(Context context, String channelId, String name) {
            // Channels do not exist before Android 8, so the id is returned and nothing is
            // created.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return channelId;
            }
            synchronized (ChannelBase.class) {
                if (createdChannels != null && createdChannels.contains(channelId)) {
                    return channelId;
                }
            }
            // The id is marked before the system call, so later calls for it return early without
            // another createNotificationChannel.
            markChannelCreated(channelId);
            // resolveChannel(ctx, "x", null) creates channel "x" under the localized miscellaneous
            // name.
            registerChannel(context, NotificationHelper.newDefaultChannel(channelId,
                    name != null ? name : context.getString(R.string.bl_miscellaneous)));
            return channelId;
        }
    }
}
