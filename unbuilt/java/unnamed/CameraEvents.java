package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The delayed step shown after a finished action (base of DelayedActivityHelper): a window
 * triggers it, a later tryShow posts it to the window, which is then told to hide its own dialog
 * (CameraListener.onDialogHidden). Windows opened on top of the font screen are registered so the
 * next show waits for the screen change.
 */
public abstract class CameraEvents {
    public static volatile DelayedActivityHelper instance;

    public WeakReference<Activity> pendingRef = new WeakReference<>(null);
    public final ArrayList<WeakReference<Activity>> registered = new ArrayList<>();
    public final ArrayList<CameraListener> listeners = new ArrayList<>();

    public interface CameraListener {
        void onDialogHidden();
    }

    /**
     * Tells the window (and the added listeners) that the delayed step is shown.
     */
    public abstract static class ActivityTask extends Task2 {
        public static volatile boolean pendingDelay;

        public ActivityTask(Activity activity) {
            super(activity);
        }

        @Override
        public void onActivity(Activity activity) {
            if (activity instanceof CameraListener) {
                ((CameraListener) activity).onDialogHidden();
            }
            CameraEvents events = instance;
            if (events != null) {
                for (CameraListener listener : events.copyListeners()) {
                    listener.onDialogHidden();
                }
            }
        }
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
        pendingRef = new WeakReference<>(activity);
    }

    public final synchronized boolean isPending(Activity activity) {
        return activity != null && pendingRef.get() == activity;
    }

    public final synchronized void consume(Activity activity) {
        if (isPending(activity)) {
            pendingRef = new WeakReference<>(null);
        }
    }

    public final synchronized void cancel(Activity activity) {
        consume(activity);
    }

    /**
     * Shows the step when one is pending for this window; false when there is none.
     */
    public final boolean tryShow(Activity activity) {
        synchronized (this) {
            if (!isPending(activity)) {
                return false;
            }
            pendingRef = new WeakReference<>(null);
        }
        DelayedActivityHelper.showWithDelay(activity);
        return true;
    }
}
