/*
 * Posts a delayed activity task to the activity itself, adding a one-time 800 ms delay when a
 * shared pending flag is set, and lazily builds one shared helper instance.
 */
package unnamed;

import android.app.Activity;

public final class DelayedActivityHelper extends CameraEvents {

    public static void showWithDelay(Activity activity) {
        final Task2 task = new DelayedActivityTask(activity);
        // If the referenced activity is already gone, nothing is posted and the pending flag stays
        // set.
        Activity activity2 = task.activityRef.get();
        if (activity2 != null) {
            long j;
            // A pending flag delays this one post by 800 ms and is then cleared
            if (CameraEvents.ActivityTask.pendingDelay) {
                CameraEvents.ActivityTask.pendingDelay = false;
                j = 800L;
            } else {
                j = 0L;
            }
            ((ActivityPoster) activity2).PostDelayed(task, j);
        }
    }

    public static DelayedActivityHelper getInstance() {
        DelayedActivityHelper delayedActivityHelper = instance;
        if (delayedActivityHelper == null) {
            // Checks again under the class lock so that two callers racing here create only one
            // instance.
            synchronized (DelayedActivityHelper.class) {
                delayedActivityHelper = instance;
                if (delayedActivityHelper == null) {
                    DelayedActivityHelper delayedActivityHelper2 = new DelayedActivityHelper();
                    instance = delayedActivityHelper2;
                    delayedActivityHelper = delayedActivityHelper2;
                }
            }
        }
        return delayedActivityHelper;
    }

    public static final class DelayedActivityTask extends CameraEvents.ActivityTask {
        public DelayedActivityTask(Activity activity) {
            super(activity);
        }
    }


}
