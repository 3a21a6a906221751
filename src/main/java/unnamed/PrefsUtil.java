/*
 * Saves an editor's changes with apply, which returns before the disk write is done.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Saves preference edits.
 */
public final class PrefsUtil {

    /**
     * Writes the edits in the background (SharedPreferences.Editor.apply).
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
