package unnamed;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * Posted by the permissions window once the usage tracker is ready: tracks the window's page
 * while the window is started.
 */
public final class PermissionsSetupTask extends Task2 {
    public static final String PATH = "/ManagePermissions";

    public final AppSingleton tracker;

    public PermissionsSetupTask(Activity activity, AppSingleton tracker) {
        super(activity);
        this.tracker = tracker;
    }

    @Override
    public void onActivity(Activity activity) {
        ((LifecycleOwner) activity).getLifecycle().addObserver(new AnalyticsListener.PermissionObserver(tracker, PATH));
    }
}
