/*
 * Keeps process-wide usage counters and the shown screen. All of them are guarded by one monitor,
 * the listener object itself, which PermissionObserver also locks before it writes currentPath.
 * Activity start and stop calls move startedCount up and down. trackLaunch counts launches and
 * writes each one to the app log through ErrorLogger. pause and resume switch isAnalyticsEnabled
 * off and on. A PermissionObserver sets currentPath when its lifecycle starts, and on stop clears
 * it only if no other observer has replaced it in the meantime.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lorsaza.gphone.bfont.CoreApp;

/**
 * Process-wide usage tracker: which screen is shown, how many windows are started and how often
 * the app was launched. There is no analytics service behind it; the events go to the app log.
 */
public abstract class AnalyticsListener {
    /**
     * May be null; isReady and isAnalyticsEnabled then both report false.
     */
    public final CoreApp app;
    public Context registered;
    public String currentPath;
    public int startedCount;
    public int launchCount;
    public boolean paused;

    public AnalyticsListener(CoreApp app) {
        this.app = app;
    }

    public boolean isReady() {
        return app != null;
    }

    /**
     * Usage is sent only from the main process and while tracking is not paused.
     */
    public boolean isAnalyticsEnabled() {
        return app != null && app.isMainProcess && !paused;
    }

    /**
     * The screen that is now shown.
     */
    public void register(Context screen) {
        synchronized (this) {
            registered = screen;
        }
    }

    /**
     * Ends the tracking of the shown screen. True would ask the caller for the upgrade prompt;
     * the tracker has no rule that asks for it, so it is false.
     */
    public boolean unregister() {
        synchronized (this) {
            registered = null;
            return false;
        }
    }

    public void pause() {
        synchronized (this) {
            paused = true;
        }
    }

    public void resume(Activity activity) {
        synchronized (this) {
            paused = false;
            // Resuming also records the activity as the registered screen, so a pause followed by
            // a resume leaves a screen set again.
            registered = activity;
        }
    }

    public void trackLaunch(Activity activity) {
        synchronized (this) {
            launchCount++;
        }
        // For the third call from a MainActivity the line reads "launch #3 MainActivity".
        ErrorLogger.log(activity, "launch #" + launchCount + " " + activity.getClass().getSimpleName());
    }

    public void activityStarted(Activity activity) {
        synchronized (this) {
            startedCount++;
        }
    }

    /**
     * A started window stopped; false when none was started.
     */
    public boolean activityStopped() {
        synchronized (this) {
            // Keeps the count from going below zero on a stop without a matching start: at 0 the
            // call returns false and the count stays 0.
            if (startedCount <= 0) {
                return false;
            }
            startedCount--;
            return true;
        }
    }

    public void onVersionChanged(BaseApplication application) {
        ErrorLogger.log(application, "app version changed");
    }

    /**
     * Tracks a screen path (for example "/ManagePermissions") while its lifecycle is started.
     */
    public static final class PermissionObserver implements DefaultLifecycleObserver {
        public final AnalyticsListener listener;
        public final String path;

        public PermissionObserver(AnalyticsListener listener, String path) {
            this.listener = listener;
            this.path = path;
        }

        @Override
        public void onStart(LifecycleOwner owner) {
            synchronized (listener) {
                listener.currentPath = path;
            }
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            synchronized (listener) {
                // Compared by value, so when screen B started before screen A stopped, A's stop
                // leaves B's path in place.
                if (path.equals(listener.currentPath)) {
                    listener.currentPath = null;
                }
            }
        }
    }
}
