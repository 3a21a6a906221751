/*
 * Lists the special permissions that are both in SPECIAL and requested in the app's manifest, in
 * SPECIAL's order. Each item carries the label and current grant state that PermissionChecker
 * reports.
 */
package unnamed;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;

/**
 * The special permissions the app declares that the user grants on a settings page (drawing over
 * other apps, changing system settings), each with its label and whether it is granted now.
 */
public final class AppPermissions {
    public static final String[] SPECIAL = {
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
    };

    public static final class Item {
        public final String name;
        public final CharSequence label;
        public final boolean granted;

        public Item(String name, CharSequence label, boolean granted) {
            this.name = name;
            this.label = label;
            this.granted = granted;
        }
    }

    public static ArrayList<Item> getList(Context context) {
        final ArrayList<Item> list = new ArrayList<>();
        final String[] requested = PackageInfoUtils.getRequestedPermissions(context);
        // When the requested permissions cannot be read, the result is an empty list rather than
        // null.
        if (requested == null) {
            return list;
        }
        for (final String name : SPECIAL) {
            for (final String r : requested) {
                if (name.equals(r)) {
                    list.add(new Item(name, PermissionChecker.getPermissionLabel(context, name),
                            PermissionChecker.hasPermission(context, name)));
                    // Stops at the first match, so a permission requested twice still gives one
                    // Item.
                    break;
                }
            }
        }
        return list;
    }
}
