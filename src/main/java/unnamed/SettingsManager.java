/*
 * Wraps the application context's private SharedPreferences of the given name, so a store never
 * holds on to an activity.
 */
package unnamed;

import android.content.Context;

/**
 * Opens the app's named settings stores.
 */
public final class SettingsManager {
    public static SettingsStore openStore(Context context, String name) {
        return new SettingsStore(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
