/*
 * Lazily loads one process-wide instance from SharedPreferences. add, remove and contains change
 * or read its set under the instance lock, and a snapshot is written back only when save is
 * called.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages the user excluded (ignored apps), kept in the "ignored_apps" preferences; changes
 * are held in memory until save.
 */
public final class IgnoredAppList {
    public static final String PREFS = "ignored_apps";
    public static final String KEY = "pkgs";

    public static IgnoredAppList instance;

    public final HashSet<String> packages;

    public IgnoredAppList(Set<String> packages) {
        // Copies the given set, because the set getStringSet returns must not be modified; edits
        // go to this private copy.
        this.packages = new HashSet<>(packages);
    }

    public static synchronized IgnoredAppList getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton keeps no activity alive.
            final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            instance = new IgnoredAppList(prefs.getStringSet(KEY, new HashSet<String>()));
        }
        return instance;
    }

    public static synchronized void save(Context context) {
        if (instance == null) {
            // Before getInstance has loaded the list there are no changes to write, so nothing is
            // saved.
            return;
        }
        final HashSet<String> copy;
        // Copying under the instance lock gives a consistent snapshot while other threads may call
        // add or remove. Passing a new set object also lets the preferences see a change, and
        // apply writes it asynchronously.
        synchronized (instance) {
            copy = new HashSet<>(instance.packages);
        }
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putStringSet(KEY, copy).apply();
    }

    public synchronized boolean contains(String pkg) {
        return packages.contains(pkg);
    }

    public synchronized void add(String pkg) {
        packages.add(pkg);
    }

    public synchronized void remove(String pkg) {
        packages.remove(pkg);
    }
}
