/*
 * Client side and provider side live in one class. primary builds a ProcessReader on a section
 * URI; its reads query the provider, and its edits collect ContentValues until commit sends one
 * update. The provider opens the section file named by the URI's last path segment and answers
 * from it. Values come back as text, so the reader parses integers and booleans again. secondary
 * skips the provider and reads the file in the calling process.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

/**
 * Preferences that every process of the app reads and writes through one content provider
 * (authority {@code <package>.MultiProcessPreferencesProvider}), which keeps each section in the
 * SharedPreferences file of that name in its own process. A reader is given by primary(); the
 * legacy reader of secondary() opens the section file directly in multi-process mode.
 * Protocol: the URI path is the section, the selection the key; query answers one row with the
 * value as text, update writes the given values (a null value removes the key).
 */
public abstract class MultiProcessPreferences extends BaseMultiProcessProvider {
    public static final String COLUMN_VALUE = "value";

    public static Uri sectionUri(Context context, String section) {
        // resolveAuthority sets the inherited authority field, which must be ready before the
        // builder uses it.
        resolveAuthority(context);
        // For section "s" the result is the content URI with that authority and the single path
        // segment "s".
        return new Uri.Builder().scheme("content").authority(authority).appendPath(section).build();
    }

    public static ProcessReader primary(Context context, String section) {
        // The application context is used so a long-lived reader does not keep an activity.
        return new ProcessReader(context.getApplicationContext(), sectionUri(context, section));
    }

    @SuppressWarnings("deprecation")
    public static ProcessReaderAlt secondary(Context context, String section) {
        return new ProcessReaderAlt(context.getApplicationContext().getSharedPreferences(section, Context.MODE_MULTI_PROCESS));
    }

    /**
     * Reads and writes a section through the provider.
     */
    public static final class ProcessReader {
        public final Context context;
        public final Uri uri;

        public ProcessReader(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        public String getString(String key) {
            Cursor cursor = null;
            try {
                // The key is sent as the selection; the provider answers one row whose single
                // column holds the value as text.
                cursor = context.getContentResolver().query(uri, null, key, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // A null in that column, meaning the key is absent, also returns null.
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // A failing query is logged and read as a missing key.
                BaseApplication.logError("read " + uri + " " + key, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        public int getInt(String key, int defValue) {
            final String value = getString(key);
            if (value == null) {
                return defValue;
            }
            try {
                // For example, a stored 5 arrives as "5" and parses to 5; text that is not a
                // number gives defValue.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }

        public boolean getBoolean(String key) {
            // parseBoolean is true only for "true" in any case, so a missing key (null) reads as
            // false.
            return Boolean.parseBoolean(getString(key));
        }

        public ProcessEditor edit() {
            return new ProcessEditor();
        }

        public final class ProcessEditor {
            /**
             * Collects every put so that commit sends them all in one update call.
             */
            public final ContentValues values = new ContentValues();

            public ProcessEditor putInt(String key, int value) {
                values.put(key, value);
                return this;
            }

            public ProcessEditor putBoolean(String key, boolean value) {
                values.put(key, value);
                return this;
            }

            public ProcessEditor putString(String key, String value) {
                values.put(key, value);
                return this;
            }

            public ProcessEditor remove(String key) {
                // A null value is the protocol's removal marker; the provider's update turns it
                // into editor.remove.
                values.putNull(key);
                return this;
            }

            public boolean commit() {
                try {
                    // True when the provider reports at least one value written. The provider
                    // returns the number of values, or 0 when its own commit failed.
                    return context.getContentResolver().update(uri, values, null, null) > 0;
                } catch (Exception e) {
                    BaseApplication.logError("write " + uri, e);
                    return false;
                }
            }
        }
    }

    /**
     * Reads and writes a section's file directly, opened in multi-process mode.
     */
    public static final class ProcessReaderAlt {
        public final SharedPreferences prefs;

        public ProcessReaderAlt(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public String getString(String key) {
            return prefs.getString(key, null);
        }

        public boolean isEnabledFlag(String key) {
            return prefs.getBoolean(key, false);
        }

        public PrefsWriter.Editor edit() {
            return new PrefsWriter.Editor(prefs.edit());
        }
    }

    public final SharedPreferences section(Uri uri) {
        // The last path segment names the file, so each section URI maps to one SharedPreferences
        // file in the provider's process.
        return getContext().getSharedPreferences(uri.getLastPathSegment(), Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        // authority is static for each process, so the provider's process sets it too.
        resolveAuthority(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // getAll().get reads a value of any stored type without knowing the type in advance. A
        // null selection or an absent key gives a row holding null.
        final Object value = selection == null ? null : section(uri).getAll().get(selection);
        final MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_VALUE}, 1);
        // String.valueOf turns 5 into "5" and true into "true", the forms getInt and getBoolean
        // parse back. There is always exactly one row, so moveToFirst on the client succeeds.
        cursor.addRow(new Object[] {value == null ? null : String.valueOf(value)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // An insert is handled as an update of the same keys and returns the section URI.
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (selection == null) {
            return 0;
        }
        // commit is synchronous, so the removal is written before the count of 1 or 0 is returned.
        return section(uri).edit().remove(selection).commit() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // With nothing to write the result is 0, which the client's commit reads as false.
        if (values == null || values.size() == 0) {
            return 0;
        }
        final SharedPreferences.Editor editor = section(uri).edit();
        // Integer, Boolean and Long keep their types, so direct readers of the file find what they
        // expect. Any other type, such as Float, is stored as its text.
        for (final Map.Entry<String, Object> entry : values.valueSet()) {
            final Object value = entry.getValue();
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // One commit covers all values. Three puts return 3 on success, and any failure returns 0.
        return editor.commit() ? values.size() : 0;
    }
}
