/*
 * Reports whether any of a fixed list of vendor settings activities for managing app auto-start is
 * installed. Each component is wrapped in an explicit intent and resolved through PackageManager.
 * The first one that resolves ends the search with true.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether the device has a vendor auto-start manager, found by its settings screen.
 */
public final class AutoStartChecker {
    /**
     * Each entry names an exact package and activity class, so a screen that lives under another
     * class name is not matched.
     */
    public static final ComponentName[] AUTO_START_SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"),
    };

    public static boolean hasAutoStart(Context context) {
        final PackageManager pm = context.getPackageManager();
        for (final ComponentName screen : AUTO_START_SCREENS) {
            final Intent intent = new Intent().setComponent(screen);
            // A null result means no installed activity matches that component, and the loop tries
            // the next one; if none matches, the result is false.
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return true;
            }
        }
        return false;
    }
}
