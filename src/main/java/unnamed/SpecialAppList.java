package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The "special" apps the background service keeps at the normal font scale while they are in
 * front: a set of package names kept in the app's settings.
 */
public final class SpecialAppList {
    public static volatile SpecialAppList instance;

    public final Set<String> packages;

    public SpecialAppList(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("app_opts", Context.MODE_PRIVATE);
        packages = new HashSet<>(prefs.getStringSet("special_apps", new HashSet<String>()));
    }

    public static SpecialAppList getInstance(Context context) {
        if (instance == null) {
            synchronized (SpecialAppList.class) {
                if (instance == null) {
                    instance = new SpecialAppList(context);
                }
            }
        }
        return instance;
    }

    public final boolean contains(String pkg) {
        synchronized (packages) {
            return packages.contains(pkg);
        }
    }
}
