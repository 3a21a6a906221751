/*
 * A Runnable base class that calls onActivity for an activity captured at construction. The
 * activity is held only weakly, so a pending task does not keep it alive. run skips the call when
 * the activity has been collected, when BaseAdActivity.IsWndInvalid reports it, or when
 * BaseApplication.getInstance() returns null.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class Task2 implements Runnable {
    public final WeakReference<Activity> activityRef;

    public Task2(Activity activity) {
        // Only ActivityPoster activities are kept. Any other activity gives an empty reference, so
        // run never calls onActivity.
        if (activity instanceof ActivityPoster) {
            activityRef = new WeakReference<>(activity);
        } else {
            activityRef = new WeakReference<>(null);
        }
    }

    public abstract void onActivity(Activity activity);

    @Override
    public final void run() {
        Activity activity = activityRef.get();
        if (activity == null
                || BaseAdActivity.IsWndInvalid(activity)) {
            return;
        }
        BaseApplication mainApp = BaseApplication.getInstance();
        if (mainApp == null) {
            return;
        }
        onActivity(activity);
    }
}
