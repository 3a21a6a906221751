package unnamed;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import com.lorsaza.gphone.bfont.R;

/**
 * Channel creation helper.
 *
 * <ul>
 *   <li>Pre-API-26 → the given channel id is returned unchanged</li>
 *   <li>{@code big_font} → channel with no sound/lights/vibration</li>
 *   <li>{@code error} → error channel without light pulse or badge</li>
 *   <li>Anything else → delegate to {@link NotificationPermissionHelper.ChannelBase#resolveChannel}</li>
 * </ul>
 */
public final class NotificationChannelHelper extends NotificationPermissionHelper.ChannelBase {

    /**
     * Makes sure the channel exists before returning its id, creating it if necessary.
     * Unknown ids fall back to the "bl_misc" channel.
     */
    public static String createChannelIfNeeded(Context ctx, String channelFlag) {
        // Channels only exist from API 26 on, so older releases get the id back unchanged and
        // nothing is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return channelFlag;

        // The created-id set is read under the base class lock, so a channel that is already known
        // returns at once without being rebuilt.
        synchronized (NotificationPermissionHelper.ChannelBase.class) {
            if (createdChannels != null){
                try {
                    if (createdChannels.contains(channelFlag)) return channelFlag;
                }catch (Exception ignored){}
            }
        }

        // The id is marked as created before the channel is built, so a caller that arrives later
        // skips the rebuild even if this one is still running.
        if ("big_font".equals(channelFlag)) {
            markChannelCreated(channelFlag);

            NotificationHelper.doNothing();
            NotificationChannel mChannel =
                    NotificationHelper.newDefaultChannel(channelFlag, ctx.getString(R.string.bl_miscellaneous));
            NotificationHelper.disableLights(mChannel);
            ApiCompat.disableVibration(mChannel);
            NotificationHelper.clearSound(mChannel);
            NotificationHelper.hideBadge(mChannel);

            // Settings are applied before registration, so the channel is registered with its
            // sound, lights, vibration and badge already cleared.
            registerChannel(ctx, mChannel);
        } else if ("error".equals(channelFlag)) {
            markChannelCreated(channelFlag);

            NotificationHelper.doNothing();
            NotificationChannel mChannel =
                    ApiCompat.createNotificationChannel(channelFlag, ctx.getString(R.string.bl_error));
            NotificationHelper.disableLights(mChannel);
            NotificationHelper.hideBadge(mChannel);
            registerChannel(ctx, mChannel);
        } else {
            // Every id other than these two resolves to "bl_misc", so the caller must use the
            // returned id rather than the one it passed in.
            return resolveChannel(ctx, "bl_misc", null);
        }

        return channelFlag;
    }
}
