/*
 * Every subclass gets status bar color 0, passed to SystemBarHelper right after the base onCreate.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseActivity extends BaseFragmentActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SystemBarHelper.setStatusBarColor(this, 0);
    }
}
