/*
 * Writes a fixed line to the app log through ErrorLogger for each banner click.
 */
package unnamed;

import android.content.Context;

/**
 * Records a click on an AdMob banner container in the app log.
 */
public final class AdClickTracker {
    public static void trackClick(Context context) {
        ErrorLogger.log(context, "ad banner clicked");
    }
}
