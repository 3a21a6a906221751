/*
 * Drawer toggle that, after the base class handles an open or close, asks drawerActivity to
 * rebuild its options menu so menu items can reflect the drawer state.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.lorsaza.gphone.bfont.R;

import com.lorsaza.gphone.base.appdrawer.blBaseDrawerLayout;

public final class DrawerToggleHelper extends ActionBarDrawerToggle {
    public final Activity drawerActivity;

    /**
     * drawerActionsProvider receives the menu invalidations, while activity and drawerLayout go to
     * the base toggle along with the open and close description strings.
     */
    public DrawerToggleHelper(Activity drawerActionsProvider, Activity activity, blBaseDrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.apdw_drawer_open, R.string.apdw_drawer_close);
        this.drawerActivity = drawerActionsProvider;
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        this.drawerActivity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        this.drawerActivity.invalidateOptionsMenu();
    }
}
