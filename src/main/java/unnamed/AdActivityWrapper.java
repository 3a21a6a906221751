/*
 * Passes an activity and its screen host straight to the parent ad wrapper.
 */
package unnamed;

import android.app.Activity;

public class AdActivityWrapper extends ActivityAdWrapper {
    public AdActivityWrapper(Activity activity, SystemUiController.ScreenHost getRoot) {
        super(activity, getRoot);
    }
}
