/*
 * Concrete SystemUiController.HideScheduler that forwards its activity and screen host to super.
 */
package unnamed;

import android.app.Activity;

public class ActivityAdWrapper extends SystemUiController.HideScheduler {
    public ActivityAdWrapper(Activity activity, SystemUiController.ScreenHost screenHost) {
        super(activity, screenHost);
    }
}
