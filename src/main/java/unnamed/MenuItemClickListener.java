/*
 * Handles taps in the drawer menu list by closing the drawer and, after a delay, forwarding the
 * tapped menu item to the activity.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final AppDrawerActivity activity;

    public MenuItemClickListener(AppDrawerActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppDrawerActivity baseActivity = this.activity;
        // Header rows shift adapter positions, so taps on headers give a negative index and are
        // ignored.
        int idx = position - baseActivity.menuList.getHeaderViewsCount();
        if (idx < 0) {
            return;
        }
        baseActivity.drawerLayout.closeDrawers();
        MenuItem item = baseActivity.menuAdapter.getItem(idx);
        // Tapping the item that is already checked only closes the drawer.
        if (item != null && item.isCheckable() && item.isChecked()) {
            return;
        }
        if (item != null) {
            // Selection runs 500 ms after the drawers start closing.
            baseActivity.menuList.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    MenuItemClickListener.this.activity.onLeftMenuItemSelected(item);
                }
            }, 500L);
        }
    }
}
