/*
 * Thin wrapper over SharedPreferences: each getter passes its default straight through, and edit()
 * wraps a new editor in PrefsWriter.Editor.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Reads one storage section of Di.
 */
public final class PrefsReader {
    public final SharedPreferences prefs;

    public PrefsReader(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A section is usable as soon as its file is open.
     */
    public boolean isReady() {
        // Callers should check this first, since the getters and edit() use prefs directly and
        // throw NullPointerException when it is null.
        return prefs != null;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public PrefsWriter.Editor edit() {
        return new PrefsWriter.Editor(prefs.edit());
    }
}
