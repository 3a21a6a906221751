/*
 * Accessibility command bound to one DrawerLayout. Its 豅 method calls the layout's 贐 on the view
 * and reports the action as handled only when DrawerLayout.齰 accepts the view and the layout's 蠛
 * for it is not 2; otherwise it does nothing and returns false.
 */
package unnamed;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.drawerlayout.widget.DrawerLayout;

public final class CloseDrawerCommand implements AccessibilityViewCommand {
    public final DrawerLayout drawerLayout;

    public CloseDrawerCommand(DrawerLayout layout) {
        this.drawerLayout = (DrawerLayout) layout;
    }

    @Override
    public final boolean 豅(View view) {
        int[] attrs = DrawerLayout.鷡;
        DrawerLayout layout = this.drawerLayout;
        layout.getClass();
        boolean handled;
        if (DrawerLayout.齰(view) && layout.蠛(view) != 2) {
            layout.贐(view);
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }
}
