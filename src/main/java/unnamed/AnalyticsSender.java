/*
 * Writes one app-log line with the stored session count and the average session length, turned
 * from milliseconds into whole seconds by integer division. It does nothing before the application
 * exists.
 */
package unnamed;

import android.content.Context;

/**
 * Records the usage of the session that just ended (session count and average length) in the
 * app log.
 */
public final class AnalyticsSender {
    public static void send(Context context) {
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            return;
        }
        ErrorLogger.log(context, "session end, cnt=" + app.sessionCount + ", avg="
                + app.averageSessionLength / 1000 + "s");
    }
}
