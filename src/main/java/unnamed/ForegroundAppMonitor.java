/*
 * Polls the usage-event log once a second on the main looper and reports each new foreground
 * arrival to one registered listener. register replaces any earlier poll loop. queryTop scans the
 * last minute of events for the latest MOVE_TO_FOREGROUND, and the poller compares that event's
 * timestamp with lastArrival to tell a new arrival from one already reported. All state is static
 * and shared, so only one listener is active at a time, and unregister stops the loop.
 */
package unnamed;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches which activity is in front, through the usage stats (the user grants "usage access"),
 * and tells the listener each time an activity comes to the front, the same one again included.
 * The activity name is interned, so the same activity always arrives as the same String object.
 */
public final class ForegroundAppMonitor {
    public interface Listener {
        void onForegroundAppChanged(String activityName);
    }

    private static final long POLL_INTERVAL = 1000L;
    private static final long LOOK_BACK = 60 * 1000L;

    public static Handler handler;
    public static Runnable poller;
    public static Listener listener;
    public static String lastArrival;

    public static synchronized void register(final Context context, Listener l) {
        // Clears any earlier loop first, so two loops never run together and the old listener
        // hears nothing more.
        unregister();
        listener = l;
        // Reset so that the latest arrival found on the first poll is reported at once, even if it
        // happened before register.
        lastArrival = null;
        final Context appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        poller = new Runnable() {
            @Override
            public void run() {
                String[] top = queryTop(appContext);
                // Index 1 is the activity class and index 2 the event timestamp as text.
                String activityName = top == null ? null : top[1];
                Listener cur = listener;
                // The check is keyed on the timestamp, not the name, so coming back to the same
                // activity (a new event with a new time) still counts. An arrival with no class
                // name is not reported and leaves lastArrival as it was.
                if (activityName != null && !top[2].equals(lastArrival)) {
                    lastArrival = top[2];
                    if (cur != null) {
                        cur.onForegroundAppChanged(activityName);
                    }
                }
                // The loop reschedules itself only while handler is set. After unregister nulls
                // it, a pass that is already running posts nothing further.
                if (handler != null) {
                    handler.postDelayed(this, POLL_INTERVAL);
                }
            }
        };
        // The first poll runs as soon as the main looper reaches it; later polls follow
        // POLL_INTERVAL apart.
        handler.post(poller);
    }

    public static synchronized void unregister() {
        if (handler != null) {
            handler.removeCallbacks(poller);
        }
        handler = null;
        poller = null;
        listener = null;
    }

    /**
     * Package of the app in front, or null when it cannot be told (no usage access).
     */
    public static String getForegroundPackage(Context context) {
        String[] top = queryTop(context);
        return top == null ? null : top[0];
    }

    /**
     * Package, activity class and time of the last activity moved to the front within the last
     * minute.
     */
    public static String[] queryTop(Context context) {
        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            // The one-minute window bounds the scan. If the front activity arrived earlier than
            // that, nothing is found and the result is null.
            UsageEvents events = usm.queryEvents(now - LOOK_BACK, now);
            if (events == null) {
                return null;
            }
            String[] top = null;
            UsageEvents.Event event = new UsageEvents.Event();
            // Each match overwrites top, so the last MOVE_TO_FOREGROUND read is the one returned.
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    String cls = event.getClassName();
                    // Interning gives each class name one shared String instance, so listeners may
                    // compare names by identity.
                    top = new String[]{event.getPackageName(), cls == null ? null : cls.intern(),
                            String.valueOf(event.getTimeStamp())};
                }
            }
            return top;
        } catch (Exception e) {
            return null;
        }
    }
}
