package unnamed;

import android.app.Activity;

/**
 * Adds no behaviour of its own beyond SystemUiController.HideScheduler.
 */
public final class ActivityScopedDialog extends SystemUiController.HideScheduler {
    public ActivityScopedDialog(Activity context, SystemUiController.ScreenHost screenHost) {
        super(context, screenHost);
    }
}
