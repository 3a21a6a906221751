package unnamed;

import android.app.Activity;

public class ActivityAdWrapper extends ActivityWrapperBase {
    public ActivityAdWrapper(Activity activity, ScreenController.ScreenHost screenHost) {
        super(activity, screenHost);
    }
}
