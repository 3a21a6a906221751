/*
 * One shared instance registers the activity with AppSingleton, then sets that tracker's current
 * path while holding its monitor.
 */
package unnamed;

import android.app.Activity;

/**
 * Page views of windows that are not tracked through AppSingleton.register: the window is the
 * shown screen and the path its current page in the usage tracker.
 */
public final class Tracker {
    public static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    public void trackPageView(Activity activity, String path) {
        final AppSingleton tracker = AppSingleton.getInstance();
        tracker.register(activity);
        // currentPath is written under AppSingleton's own lock, so readers that synchronize on the
        // tracker see the new path whole.
        synchronized (tracker) {
            tracker.currentPath = path;
        }
    }
}
