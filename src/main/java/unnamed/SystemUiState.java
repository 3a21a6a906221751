/*
 * Extends the hide scheduler built for the activity and host with that activity window's decor
 * view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The system-UI state of a screen that hides the bars: the hide scheduler plus the decor view
 * whose visibility flags are set.
 */
public final class SystemUiState extends SystemUiController.HideScheduler {
    public final View view;

    public SystemUiState(final Activity activity, final SystemUiController.ScreenHost host) {
        super(activity, host);
        // The decor view is read once, after the superclass constructor has run.
        view = activity.getWindow().getDecorView();
    }
}
