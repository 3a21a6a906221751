/*
 * Notification builder that passes the channel id only when both the running OS and the app's
 * target API level are 26 or higher, and null otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public final class ChannelNotificationBuilder extends NotificationCompat.Builder {
    public ChannelNotificationBuilder(final Context context, final String channel) {
        super(context, Build.VERSION.SDK_INT < 26 || context.getApplicationInfo().targetSdkVersion < 26 ? null : channel);
    }
}
