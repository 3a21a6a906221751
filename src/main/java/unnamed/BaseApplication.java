/*
 * Base Application that keeps the last created instance in a static field and decides in
 * attachBaseContext whether this is the main process. In onCreate it registers the
 * ActivityTracker. The tracker counts started activities: the first start opens a session, and the
 * last stop calls endSession, which adds the session length to totals kept in SharedPreferences
 * and recomputes the average. Configuration changes, memory trims, locale changes and thread
 * errors go to a listener list that is copied under its lock before each dispatch.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's base Application: the process-wide instance, the main-process flag, error logging and
 * crash hooks, activity and session tracking, and the app listeners.
 */
public abstract class BaseApplication extends Application {

    /**
     * Written in the constructor, so it is set before attachBaseContext and onCreate run.
     */
    public static volatile BaseApplication instance;
    /**
     * Set at the end of onCreate, so true means the activity tracker is registered.
     */
    public static volatile boolean initialized;

    /**
     * Also true when the process name cannot be read, so an unknown process is treated as the main
     * one.
     */
    public boolean isMainProcess;
    public Configuration lastConfiguration;
    public ActivityTracker activityTracker;
    public int startedActivityCount;
    public int resumedCount;
    public int sessionCount;
    /**
     * Milliseconds, integer-divided: a total of 5000 over 3 sessions gives 1666.
     */
    public long averageSessionLength;
    /**
     * Accumulates the foreground length of every ended session.
     */
    public long foregroundTimeSinceGc;
    /**
     * The elapsedRealtime of the session's first activity start, or 0 between sessions;
     * getForegroundTime relies on 0 meaning no session.
     */
    public long sessionStartTime;
    public long totalSessionLength;
    public final ArrayList<AppListener> listeners = new ArrayList<>();

    public BaseApplication() {
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Writes the error to the app log and reports it as a non-fatal error.
     */
    public static void logError(String message, Throwable error) {
        BaseApplication app = instance;
        // Logged even before an instance exists; the null app is handed to ErrorLogger as it is.
        ErrorLogger.logException(app, message == null ? "error" : message, error, true);
        // Non-fatal reporting needs a subclass that overrides both isCrashReportingEnabled and
        // reportException.
        if (app != null && app.isCrashReportingEnabled()) {
            app.reportException(error);
        }
    }

    public static void runInBackground(Runnable task) {
        // Each call starts a new named thread with no pool, so several tasks run side by side.
        Thread thread = new Thread(task, "blBackground");
        thread.start();
    }

    /**
     * Records an uncaught error of the thread in the app log ("crash in" when it ends the process)
     * and reports it, as logError does.
     */
    public static void reportCrash(Thread thread, Throwable error, boolean fatal) {
        logError((fatal ? "crash in " : "error in ") + thread.getName(), error);
    }

    public static boolean canShowDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            // After the state is saved a fragment commit would throw, so dialog fragments are
            // refused then.
            return !((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().isStateSaved();
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String processName = ProcessUtils.getProcessName(base);
        // The main process carries the package name; other processes of the app have names that
        // differ from it, such as a ":remote" suffix.
        isMainProcess = processName == null || processName.equals(base.getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A copy, so later changes to the framework's object do not alter the baseline that
        // onConfigurationChanged compares against.
        lastConfiguration = new Configuration(getResources().getConfiguration());
        activityTracker = new ActivityTracker();
        registerActivityLifecycleCallbacks(activityTracker);
        initialized = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Taken before super so the comparison uses the state from before this change.
        Configuration old = lastConfiguration;
        super.onConfigurationChanged(newConfig);
        lastConfiguration = new Configuration(newConfig);
        // Only the first locale is passed on; a change that only reorders later locales still
        // triggers the call, with the same first locale.
        if (old != null && !old.getLocales().equals(newConfig.getLocales())) {
            onLocaleChanged(newConfig.getLocales().get(0));
        }
        // uiMode covers night mode and the device type; a missing old configuration counts as a
        // change.
        if (old == null || old.uiMode != newConfig.uiMode) {
            onExtraConfigChanged();
        }
        // Iterates a copied array, so a listener can add listeners during dispatch without a
        // ConcurrentModificationException.
        for (AppListener listener : getListeners()) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (AppListener listener : getListeners()) {
            listener.onTrimMemory2(level);
        }
    }

    public void addListener(AppListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public AppListener[] getListeners() {
        synchronized (listeners) {
            // A snapshot: listeners added afterwards miss the dispatch that is in progress.
            return listeners.toArray(new AppListener[0]);
        }
    }

    /**
     * A breadcrumb for crash reports; the base writes it to the app log.
     */
    public void logMessage(String message) {
        ErrorLogger.log(this, message);
    }

    /**
     * Reports an error as non-fatal; the base has no crash reporting.
     */
    public void reportException(Throwable error) {
    }

    /**
     * An error caught on a thread: logged, reported and passed to the listeners.
     */
    public void reportException(Thread thread, Throwable error) {
        reportCrash(thread, error, false);
        for (AppListener listener : getListeners()) {
            listener.onException(thread, error);
        }
    }

    public boolean isCrashReportingEnabled() {
        return false;
    }

    public void onLocaleChanged(Locale locale) {
        for (AppListener listener : getListeners()) {
            listener.onLocaleChanged(locale);
        }
    }

    public void notifySessionEnd() {
    }

    public void notifyEvent(String event) {
        if (event != null) {
            logMessage(event);
        }
    }

    public void onExtraConfigChanged() {
    }

    /**
     * Foreground time of the current session, 0 while no activity is started.
     */
    public long getForegroundTime() {
        synchronized (this) {
            // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so
            // lengths stay monotonic.
            return sessionStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - sessionStartTime;
        }
    }

    /**
     * Reads the session count and lengths stored by earlier sessions.
     */
    public void loadSession() {
        SharedPreferences prefs = getSharedPreferences("_bl_app_sess", Context.MODE_PRIVATE);
        synchronized (this) {
            sessionCount = prefs.getInt("cnt", 0);
            totalSessionLength = prefs.getLong("len", 0);
            // Missing keys read as 0, and the zero check keeps the division from failing before
            // any session was stored.
            averageSessionLength = sessionCount == 0 ? 0 : totalSessionLength / sessionCount;
        }
    }

    public void endSession() {
        synchronized (this) {
            // Measured before sessionStartTime is reset, since getForegroundTime returns 0 once it
            // is.
            long length = getForegroundTime();
            sessionStartTime = 0;
            foregroundTimeSinceGc += length;
            // Reloads the stored totals so this session adds to what is on disk. Example: stored
            // cnt 2 and len 90000 plus a session of 30000 give cnt 3, len 120000 and an average of
            // 40000 ms.
            loadSession();
            sessionCount++;
            totalSessionLength += length;
            averageSessionLength = totalSessionLength / sessionCount;
            // apply writes asynchronously; the fields already hold the new values.
            getSharedPreferences("_bl_app_sess", Context.MODE_PRIVATE).edit()
                    .putInt("cnt", sessionCount).putLong("len", totalSessionLength).apply();
        }
        // Called after the lock is released, so subclass work here does not hold the application
        // monitor.
        notifySessionEnd();
    }

    /**
     * Listener of application events; every method is a no-op unless overridden.
     */
    public abstract static class AppListener {
        public void onTrimMemory2(int level) {
        }

        public void onException(Thread thread, Throwable error) {
        }

        public void onLocaleChanged(Locale locale) {
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }
    }

    /**
     * Tracks the started and resumed activities; a session runs while one is started.
     */
    public static final class ActivityTracker implements ActivityLifecycleCallbacks {
        public Activity startedActivity;
        public Activity resumedActivity;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            BaseApplication app = instance;
            startedActivity = activity;
            boolean started;
            synchronized (app) {
                // Post-increment compares the old count: going from 0 to 1 starts a session, later
                // starts do not.
                started = app.startedActivityCount++ == 0;
                if (started) {
                    app.sessionStartTime = SystemClock.elapsedRealtime();
                }
            }
            if (started) {
                // Called outside the lock so AppLogger's work does not hold the application
                // monitor.
                AppLogger.onSessionStart();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
            // Lifecycle callbacks arrive on the main thread, which orders these increments and
            // decrements.
            instance.resumedCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the pausing activity is the recorded one, so an older activity's
            // pause leaves a newer resumed one in place.
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
            instance.resumedCount--;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            BaseApplication app = instance;
            if (startedActivity == activity) {
                startedActivity = null;
            }
            boolean ended;
            synchronized (app) {
                // Pre-decrement compares the new count: going from 1 to 0 ends the session. When
                // one activity opens another, the new one starts before the old one stops, so the
                // count stays above 0 and the session goes on.
                ended = --app.startedActivityCount == 0;
            }
            if (ended) {
                // endSession runs outside this lock and takes the application monitor itself.
                app.endSession();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
