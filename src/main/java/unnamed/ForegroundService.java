/*
 * Base for services whose subclass sets the fields before a start command arrives. onStartCommand
 * promotes the service to the foreground only once initialized is true and a notification exists,
 * and the sticky flag picks the restart mode returned to the system.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service base that runs in the foreground with its notification when one is set, and is
 * restarted by the system only when sticky.
 */
public abstract class ForegroundService extends Service {
    public boolean sticky;
    public boolean initialized;
    public int notificationId;
    public Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both conditions are checked on every start command, so a start that arrives before setup
        // leaves the service in the background.
        if (initialized && notification != null) {
            startForeground(notificationId, notification);
        }
        return sticky ? START_STICKY : START_NOT_STICKY;
    }
}
