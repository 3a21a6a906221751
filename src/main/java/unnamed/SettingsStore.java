/*
 * Reads floats straight from SharedPreferences and collects writes in an inner Editor whose put,
 * remove and apply calls all take the same lock. Changes become visible to getFloat only once the
 * Editor applies them.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * A named settings store over SharedPreferences; changes go through an Editor.
 */
public final class SettingsStore {
    public final SharedPreferences preferences;

    public SettingsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    /**
     * values takes the changes; callers that write values directly hold lock.
     */
    public final class Editor {
        public final Object lock = new Object();
        /**
         * The SharedPreferences editor is made once for each Editor, so every change made through
         * one Editor is applied together by its apply.
         */
        public final SharedPreferences.Editor values = preferences.edit();

        public Editor putFloat(String key, float value) {
            synchronized (lock) {
                values.putFloat(key, value);
            }
            return this;
        }

        public Editor remove(String key) {
            synchronized (lock) {
                values.remove(key);
            }
            return this;
        }

        public void apply() {
            synchronized (lock) {
                // apply commits the collected changes to memory at once and writes them to disk in
                // the background.
                values.apply();
            }
        }
    }
}
