/*
 * Reads and writes typed values in an MMKV store under keys prefixed with the view's name, so
 * several views can share one backend without their keys colliding. Every access holds the view's
 * lock and turns any Throwable from the store into a reportError call plus the default value, so
 * readers never see an exception. Writes go through StoreTransactionEditor, which buffers changes
 * in a map and applies them all in commit. JSON arrays are stored as text and parsed back on read.
 */
package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A named view over an MMKV store: every key is kept as "name.key". Without a backend (the store
 * could not be opened) reads give the defaults and writes are dropped.
 */
public class AnalyticsStore {
    /**
     * May be null; every read then returns its default and commit returns without writing.
     */
    public final MmkvStore backend;
    public final String name;
    /**
     * Serialises the accesses of this view only; another AnalyticsStore over the same backend
     * holds its own lock.
     */
    public final Object lock = new Object();

    public AnalyticsStore(MmkvStore backend, String name) {
        this.backend = backend;
        this.name = name;
    }

    public final String prefixedKey(String key) {
        // For name "stats" and key "runs" the stored key is "stats.runs".
        return name + "." + key;
    }

    public final long getLong(String key) {
        if (backend == null) {
            return 0L;
        }
        synchronized (lock) {
            try {
                return backend.store.decodeLong(prefixedKey(key), 0L);
            } catch (Throwable e) {
                backend.reportError("GetLong()", e);
                return 0L;
            }
        }
    }

    public final boolean isSet(String key) {
        if (backend == null) {
            return false;
        }
        synchronized (lock) {
            try {
                return backend.store.contains(prefixedKey(key));
            } catch (Throwable e) {
                backend.reportError("ContainsKey()", e);
                return false;
            }
        }
    }

    public final boolean getBoolean(String key) {
        if (backend == null) {
            return false;
        }
        synchronized (lock) {
            try {
                return backend.store.decodeBool(prefixedKey(key), false);
            } catch (Throwable e) {
                backend.reportError("GetBool()", e);
                return false;
            }
        }
    }

    public final int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * defValue comes back for a missing key, an absent backend and a failed read alike.
     */
    public final int getInt(String key, int defValue) {
        if (backend == null) {
            return defValue;
        }
        synchronized (lock) {
            try {
                return backend.store.decodeInt(prefixedKey(key), defValue);
            } catch (Throwable e) {
                backend.reportError("GetInt()", e);
                return defValue;
            }
        }
    }

    public final String getString(String key, String defValue) {
        if (backend == null) {
            return defValue;
        }
        synchronized (lock) {
            try {
                return backend.store.decodeString(prefixedKey(key), defValue);
            } catch (Throwable e) {
                backend.reportError("GetString()", e);
                return defValue;
            }
        }
    }

    /**
     * The JSON array stored under key, or null when there is none or it cannot be parsed.
     */
    public final JSONArray getJsonArray(String key) {
        // Uses a null default, so a missing key, a missing backend and a read error all end here
        // as null.
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Text that is not a JSON array, such as "{}" or "abc", throws and yields null.
            return new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds the numbers of the JSON array stored under key to list.
     */
    public final void getLongList(String key, ArrayList<Long> list) {
        JSONArray array = getJsonArray(key);
        if (array == null) {
            return;
        }
        // optLong gives 0 for an element that is not a number, so [5, "x"] appends 5 and 0. Values
        // are appended to what list already holds.
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optLong(i));
        }
    }

    /**
     * Collects changes and writes them together; a null value removes the key.
     */
    public class StoreTransactionEditor {
        /**
         * The last put per key wins: putting a key twice keeps the second value, and a put after
         * remove cancels the removal.
         */
        public final Map<String, Object> changes = new HashMap<>();

        public StoreTransactionEditor putLong(long value, String key) {
            changes.put(key, value);
            return this;
        }

        public StoreTransactionEditor putInt(int value, String key) {
            changes.put(key, value);
            return this;
        }

        public StoreTransactionEditor putBoolean(String key, boolean value) {
            changes.put(key, value);
            return this;
        }

        public StoreTransactionEditor putString(String value, String key) {
            changes.put(key, value);
            return this;
        }

        public StoreTransactionEditor putJson(JSONArray value, String key) {
            // Stored as text, which getJsonArray and getLongList parse back.
            changes.put(key, value.toString());
            return this;
        }

        public StoreTransactionEditor remove(String key) {
            changes.put(key, null);
            return this;
        }

        /**
         * Writes the changes; sync is accepted for the callers' form (MMKV writes at once).
         */
        public void commit(boolean sync) {
            if (backend == null) {
                return;
            }
            synchronized (lock) {
                try {
                    for (Map.Entry<String, Object> change : changes.entrySet()) {
                        String key = prefixedKey(change.getKey());
                        Object value = change.getValue();
                        // A null entry comes from remove or from putString with a null value; both
                        // delete the key.
                        if (value == null) {
                            backend.store.removeValueForKey(key);
                        } else if (value instanceof Long) {
                            backend.store.encode(key, (Long) value);
                        } else if (value instanceof Integer) {
                            backend.store.encode(key, (Integer) value);
                        } else if (value instanceof Boolean) {
                            backend.store.encode(key, (Boolean) value);
                        } else {
                            // Only String values reach this branch, because putJson converts its
                            // array to text before buffering it.
                            backend.store.encode(key, (String) value);
                        }
                    }
                } catch (Throwable e) {
                    // An error stops the loop, so entries already written stay written and the
                    // rest of the map is skipped.
                    backend.reportError("Commit()", e);
                }
            }
            // Cleared even after a failure, so a later commit does not retry these changes. With a
            // null backend the method returns earlier and the changes stay buffered.
            changes.clear();
        }

        public void apply(boolean sync) {
            // Same as commit: the values are written at once on the caller's thread.
            commit(sync);
        }
    }
}
