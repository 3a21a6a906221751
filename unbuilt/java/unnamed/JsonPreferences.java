/*
 * Preferences backed by an in-memory JSONObject, which a background JsonPreferencesLoader fills
 * after construction. The getters and commit first block in awaitLoaded until json is non-null,
 * then read or change it under writeLock. An Editor stages changes in its own pending map under
 * its own lock. commit applies the removals, then the puts, and passes the serialized JSON to a
 * background save job.
 */
package unnamed;

import android.content.Context;

import androidx.collection.MutableScatterMap;

import org.json.JSONObject;

public final class JsonPreferences extends StoredPreferences {


    /**
     * Monitor used by awaitLoaded; each wait times out after 100 ms, so the check repeats even if
     * no notify arrives on this lock.
     */
    public final Object loadLock;
    /**
     * Stays null until the loader sets it, and awaitLoaded treats a non-null value as the sign
     * that loading is done.
     */
    public JSONObject json;
    /**
     * Guards json for both the getters and commit's apply step, so a read never overlaps a batch
     * of edits.
     */
    public final Object writeLock;

    public JsonPreferences(Context appCtx, String spName) {
        super(appCtx, spName);
        this.loadLock = new Object();
        this.writeLock = new Object();
        // Both locks are assigned before the loader starts, so the loader can never see them as
        // null.
        BaseApplication.runInBackground(new JsonPreferencesLoader(this));
    }

    /** Waits until the data is loaded; called first by the getters and by commit. */
    public final void awaitLoaded() {
        // Once loaded, this check skips locking; interrupts are swallowed, so waiting goes on
        // until json is set.
        if (this.json == null) {
            synchronized (this.loadLock) {
                while (this.json == null){
                    try {
                        this.loadLock.wait(100L);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        }
    }

    public final double getDouble(String key, double defValue) {
        this.awaitLoaded();
        Object lock = this.writeLock;
        synchronized (lock) {
            // optDouble returns defValue when the key is missing or its value cannot be read as a
            // number.
            return this.json.optDouble(key, defValue);
        }
    }

    /**
     * The default value comes first and the key second, unlike getDouble.
     */
    public final long getLong(long defValue, String key) {
        this.awaitLoaded();
        Object lock = this.writeLock;
        synchronized (lock) {
            return this.json.optLong(key, defValue);
        }
    }

    public final class Editor  {
        public final Object lock;
        public final MutableScatterMap<String, Object> pending;

        public Editor() {
            this.lock = new Object();
            this.pending = new MutableScatterMap<>();
        }

        /**
         * Apply joint all pending changes into sp in memory.
         */
        public final void applyPending() {
            if ((this.pending).飌 <= 0) {
                return;
            } else {
                (this.pending).ڨ(new BinaryCallable() {
                    @Override
                    public final Object invoke(Object keyVal, Object pendingVal) {
                        String key = (String) keyVal;
                        // A null staged value marks a removal, as stored by remove2.
                        if (pendingVal == null) {
                            Editor editor = Editor.this;
                            try {
                                JsonPreferences.this.json.remove(key);
                            } catch (Exception e) {
                                String msg = "remove(" + key + ")";
                                editor.getClass();
                                AppLogger.logError(msg, e);
                            }
                        }
                        return null;
                    }
                });
                (this.pending).ڨ(new BinaryCallable() {
                    @Override
                    public final Object invoke(Object keyVal, Object pendingVal) {
                        String key = (String) keyVal;
                        if (pendingVal != null) {
                            Editor editor = Editor.this;
                            try {
                                JsonPreferences.this.json.put(key, pendingVal);
                            } catch (Exception e) {
                                String msg = "put(" + key + "), Object";
                                editor.getClass();
                                AppLogger.logError(msg, e);
                            }
                        }
                        return null;
                    }
                });
                (this.pending).ج();
            }
        }

        public final void putDouble(String key, double value) {
            Object l = this.lock;
            synchronized (l) {
                this.pending.觺(key, (Object) value);
            }
        }

        public final void putString(String key, String value) {
            Object l = this.lock;
            synchronized (l) {
                this.pending.觺(key, (Object) value);
            }
        }

        /**
         * Locks are taken in order, first the editor lock and then writeLock. This blocks the put
         * methods while pending changes are applied, and blocks the getters until json is updated.
         */
        public final void commit() {
            if (this.pending.飌()) {
                return;
            } else {
                JsonPreferences.this.awaitLoaded();
                Object l = this.lock;
                synchronized (l) {
                    Object m = JsonPreferences.this.writeLock;
                    synchronized (m) {
                        this.applyPending();
                        JsonPreferences sp = JsonPreferences.this;
                        JSONObject json = sp.json;
                        if (sp.store != null && json != null) {
                            // The JSON is serialized while writeLock is still held, so the saved
                            // text is one complete snapshot even though the write itself happens
                            // later in the background.
                            String str = json.toString();
                            if (str != null) {
                                // saves the JSON text in a background job
                                JobLauncher.launch(JobTracker.INSTANCE, null, new SaveJsonBlock(0, str, sp, null), 3);
                            }
                            return;
                        }
                    }
                }
            }
        }

        public final void putLong(long value, String key) {
            Object l = this.lock;
            synchronized (l) {
                this.pending.觺(key, value);
            }
        }

        /**
         * Stages null for the key, which applyPending then turns into a removal from the JSON.
         */
        public final void remove2(String key) {
            Object l = this.lock;
            synchronized (l) {
                this.pending.觺(key, null);
            }
        }
    }
}
