package unnamed;

import android.app.Activity;

/**
 * Adds no behaviour of its own beyond ActivityDialogBase.
 */
public final class ActivityScopedDialog extends ActivityDialogBase {
    public ActivityScopedDialog(Activity context, SystemUiController.ScreenHost screenHost) {
        super(context, screenHost);
    }
}
