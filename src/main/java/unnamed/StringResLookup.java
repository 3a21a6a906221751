/*
 * Keeps one package name and its Resources, loaded through PackageManager, and resolves string
 * names first there, then among the system's own strings. Each lookup method replaces the loaded
 * package only when the load succeeds. className is set only after lookupInClass succeeds and is
 * cleared by lookupInPackage.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Finds another app's string resources by name, as that app shows them in the current language:
 * from the app whose window is in front (or the package of its activity class), with the system's
 * own strings as the fallback.
 */
public final class StringResLookup {
    public String packageName;
    public String className;
    public Resources resources;
    public final Resources fallback = Resources.getSystem();

    /**
     * Loads the resources of the package the activity class belongs to (its name up to the last
     * dot, or pkg itself).
     */
    public boolean lookupInClass(Context context, String pkg, String activityClass) {
        final int dot = activityClass.lastIndexOf('.');
        // For example, a.b.Main gives a.b. A name with no dot, or with the dot first, falls back
        // to pkg.
        final String classPkg = dot > 0 ? activityClass.substring(0, dot) : pkg;
        // When the class's package can't be loaded, pkg is tried. If both fail, the earlier
        // resources, packageName and className stay as they were.
        if (load(context, classPkg) || load(context, pkg)) {
            className = activityClass;
            return true;
        }
        return false;
    }

    public boolean lookupInPackage(Context context, String pkg) {
        // className is cleared even when the load then fails.
        className = null;
        return load(context, pkg);
    }

    public boolean load(Context context, String pkg) {
        try {
            resources = context.getPackageManager().getResourcesForApplication(pkg);
            // packageName is set only after getResourcesForApplication succeeds, so it and
            // resources always change together.
            packageName = pkg;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean hasFallback() {
        return fallback != null;
    }

    /**
     * The string of that name in the loaded package, else in the fallback; null when neither has
     * it.
     */
    public String getString(String name) {
        if (resources != null && packageName != null) {
            // getIdentifier returns 0 for an unknown name, which passes the lookup on to the
            // system strings.
            final int id = resources.getIdentifier(name, "string", packageName);
            if (id != 0) {
                return resources.getString(id);
            }
        }
        if (fallback != null) {
            // The system's strings are looked up in the "android" package.
            final int id = fallback.getIdentifier(name, "string", "android");
            if (id != 0) {
                return fallback.getString(id);
            }
        }
        return null;
    }
}
