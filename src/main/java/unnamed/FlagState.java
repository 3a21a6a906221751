/*
 * Keeps one boolean both in a static cache and in the "_bl_flags" preferences under "enabled".
 * setEnabled updates the cache under the class lock and then saves with apply, which writes
 * asynchronously. Loader.read takes the stored value, or the default, and overwrites the cache
 * with it.
 */
package unnamed;

import android.content.Context;

/**
 * The "app set up in an allowed process" flag: set by blAppInitializer, read by
 * ContextFlagChecker, kept in memory and in the "_bl_flags" preferences.
 */
public final class FlagState {
    public static Boolean cachedFlag;

    public static void setEnabled(Context context, boolean enabled) {
        synchronized (FlagState.class) {
            cachedFlag = enabled;
        }
        context.getSharedPreferences("_bl_flags", Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
    }

    public static final class Loader {
        public static boolean read(Context context, boolean defValue) {
            boolean value = context.getSharedPreferences("_bl_flags", Context.MODE_PRIVATE).getBoolean("enabled", defValue);
            synchronized (FlagState.class) {
                cachedFlag = value;
            }
            return value;
        }
    }
}
