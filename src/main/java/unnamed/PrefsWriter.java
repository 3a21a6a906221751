/*
 * Chainable editor over a SharedPreferences.Editor. Each put or remove returns the same wrapper,
 * and nothing is saved until apply or commit ends the chain.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Writes to a storage section of Di.
 */
public final class PrefsWriter {
    public static final class Editor {
        public final SharedPreferences.Editor editor;

        public Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        public void apply() {
            editor.apply();
        }

        /**
         * commit writes synchronously and reports whether the write succeeded; apply returns at
         * once and reports nothing.
         */
        public boolean commit() {
            return editor.commit();
        }
    }
}
