package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.lorsaza.gphone.base.appdrawer.blBaseDrawerLayout;

/**
 * Refreshes the options menu each time the drawer finishes opening or closing.
 */
public final class DrawerToggleHelper extends ActionBarDrawerToggle {
    public final DrawerActionsProvider drawerActivity;

    public DrawerToggleHelper(DrawerActionsProvider drawerActionsProvider, Activity activity, blBaseDrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        this.drawerActivity = drawerActionsProvider;
    }

    @Override
    public final void onDrawerClosed(View view) {
        豅(0.0f);
        if (this.鬗) {
            this.齆.ァ(this.襫);
        }
        // Runs after the state change, so menu items can reflect whether the drawer is open.
        this.drawerActivity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(View view) {
        豅(1.0f);
        if (this.鬗) {
            this.齆.ァ(this.ئ);
        }
        // Runs after the state change, so menu items can reflect whether the drawer is open.
        this.drawerActivity.invalidateOptionsMenu();
    }
}
