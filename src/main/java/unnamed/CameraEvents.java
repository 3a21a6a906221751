/*
 * Each helper keeps one pending window, a list of registered windows and a listener list, all
 * guarded by its own monitor; windows are held weakly so closed ones are not kept alive. The flow
 * is trigger, then tryShow on the same window; tryShow spends the pending mark before it asks
 * canShow, so the mark is gone even when nothing shows. ActivityTask is the Task2 side that would
 * notify the window and the shared listeners. Unregistering sets the static pendingDelay flag,
 * which this class only writes.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The interstitial shown after a finished action (base of DelayedActivityHelper): a window
 * triggers it and a later tryShow shows it. While it shows, the window hides its own dialog
 * (CameraListener.onDialogHidden); when it closes, the window goes on (onDelayedActionDone).
 * The app's interstitial policy never lets one show (InterstitialAdPolicy: "the show check never
 * passes"), so tryShow answers false and the callers take their own next step. Windows opened on
 * top of the font screen are registered so a show waits for the screen change.
 */
public abstract class CameraEvents {
    /**
     * Read without a lock by ActivityTask; while it is null, no shared listeners are told.
     */
    public static volatile DelayedActivityHelper instance;

    /**
     * Starts empty, so isPending is false for every window until trigger runs.
     */
    public WeakReference<Activity> pendingRef = new WeakReference<>(null);
    public final ArrayList<WeakReference<Activity>> registered = new ArrayList<>();
    public final ArrayList<CameraListener> listeners = new ArrayList<>();

    public interface CameraListener {
        default void onDialogHidden() {
        }

        default void onDelayedActionDone() {
        }
    }

    /**
     * Shows the interstitial on the window when one may show; none may (see above), so the
     * window and the listeners are not called.
     */
    public abstract static class ActivityTask extends Task2 {
        public static volatile boolean pendingDelay;

        public ActivityTask(Activity activity) {
            super(activity);
        }

        @Override
        public void onActivity(Activity activity) {
            if (!canShow(activity)) {
                return;
            }
            if (activity instanceof CameraListener) {
                ((CameraListener) activity).onDialogHidden();
            }
            CameraEvents events = instance;
            if (events != null) {
                // Iterates a copy taken under the lock, so a listener may add or remove listeners
                // from inside its callback.
                for (CameraListener listener : events.copyListeners()) {
                    listener.onDialogHidden();
                }
            }
        }
    }

    /**
     * Whether an interstitial may show on the window: never (the app's show check never passes).
     */
    public static boolean canShow(Activity activity) {
        return false;
    }

    public final synchronized ArrayList<CameraListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    public final synchronized void addListener(CameraListener listener) {
        listeners.add(listener);
    }

    public final synchronized void removeListener(CameraListener listener) {
        listeners.remove(listener);
    }

    public final synchronized void register(Activity activity) {
        registered.add(new WeakReference<>(activity));
    }

    /**
     * A registered window closes: the next show waits for the screen change.
     */
    public final synchronized void unregister(Activity activity) {
        // Walks backwards so remove(i) never shifts an entry not yet visited. Entries whose window
        // was collected are pruned as well, and every removal, collected or matching, sets
        // pendingDelay.
        for (int i = registered.size() - 1; i >= 0; i--) {
            Activity a = registered.get(i).get();
            if (a == null || a == activity) {
                registered.remove(i);
                ActivityTask.pendingDelay = true;
            }
        }
    }

    public final void attach(Activity activity) {
        register(activity);
    }

    public final void detach(Activity activity) {
        unregister(activity);
    }

    /**
     * The window finished an action; the step is shown at its next tryShow.
     */
    public final synchronized void trigger(Activity activity) {
        // Only one window can be pending; a later trigger replaces the earlier one.
        pendingRef = new WeakReference<>(activity);
    }

    public final synchronized boolean isPending(Activity activity) {
        // The null check matters: after consume the reference holds null, and without it
        // isPending(null) would be true.
        return activity != null && pendingRef.get() == activity;
    }

    /**
     * Clears only this window's mark; a mark left by another window stays.
     */
    public final synchronized void consume(Activity activity) {
        if (isPending(activity)) {
            pendingRef = new WeakReference<>(null);
        }
    }

    public final synchronized void cancel(Activity activity) {
        consume(activity);
    }

    /**
     * Shows the interstitial pending for this window, when one may show; false when nothing is
     * shown, so the caller takes its own next step.
     */
    public final boolean tryShow(Activity activity) {
        // Checking and clearing in one locked block means two tryShow calls for the same trigger
        // cannot both pass.
        synchronized (this) {
            if (!isPending(activity)) {
                return false;
            }
            pendingRef = new WeakReference<>(null);
        }
        if (!canShow(activity)) {
            return false;
        }
        DelayedActivityHelper.showWithDelay(activity);
        return true;
    }
}
