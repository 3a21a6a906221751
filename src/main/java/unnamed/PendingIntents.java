/*
 * Wraps PendingIntent.getActivity with request code 0, so equal intents share one PendingIntent
 * whose extras are replaced, and FLAG_IMMUTABLE keeps others from filling in the intent.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * PendingIntents that start an activity.
 */
public final class PendingIntents {
    /**
     * An immutable PendingIntent whose extras are updated when an equal one already exists.
     */
    public static PendingIntent getActivity(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
