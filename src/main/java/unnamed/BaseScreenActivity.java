/*
 * Base for screen activities that sets the status bar colour to 0 once the superclass has created
 * the activity.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseScreenActivity extends BaseFragmentActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SystemBarHelper.setStatusBarColor(this, 0);
    }
}
