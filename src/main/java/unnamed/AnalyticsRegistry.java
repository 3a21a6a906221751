/*
 * Keeps one ConsentStorage per string key, built on first request and reused afterwards. When
 * built in the main process, the registry reads a timestamp under key "t" of tracker "1". On the
 * first run it only records the current time. On later runs it trims the backing store once that
 * time is old enough, then records the new time. The constructor and outside callers both go
 * through getTracker, so the constructor's tracker sits in the same cache.
 */
package unnamed;

import androidx.collection.MutableScatterMap;

public final class AnalyticsRegistry {
    /**
     * Guarded by its own monitor in getTracker; no shown code removes entries, so each key keeps
     * its first ConsentStorage.
     */
    public final MutableScatterMap<String, ConsentStorage> cache = new MutableScatterMap<>();

    public static final class InstanceHolder {
        /**
         * Class initialization of the holder builds the registry on the first access of INSTANCE,
         * so the trim check in the constructor runs at that point.
         */
        public static final AnalyticsRegistry INSTANCE = new AnalyticsRegistry();
    }

    public AnalyticsRegistry() {
        if (BaseApplication.getInstance() != null && BaseApplication.getInstance().isMainProcess) {
            AnalyticsStore analyticsStore = getTracker("1");
            long lastTrim = analyticsStore.getLong("t");
            long currentTimeMillis = System.currentTimeMillis();
            // A stored 0 means no time was recorded yet, so this run only records now and skips
            // any trim.
            if (lastTrim == 0) {
                AnalyticsStore.StoreTransactionEditor editor = analyticsStore.new StoreTransactionEditor();
                editor.putLong(currentTimeMillis, "t");
                editor.commit(true);
                return;
            }
            // Trim the backing store at most once every 30 days
            if (currentTimeMillis >= lastTrim + 2592000000L) {
                // Reached when now is at least lastTrim + 2,592,000,000 ms (30 × 86,400,000). For
                // example, a lastTrim of 1,000,000 trims from 2,593,000,000 on. A null backend
                // skips the trim but still refreshes the time below.
                if (analyticsStore.backend != null) {
                    // The trim runs while the store's lock is held. A Throwable from it is passed
                    // to reportError with the label "Trim()" and does not stop the new time from
                    // being written.
                    synchronized (analyticsStore.lock) {
                        MmkvStore backend = analyticsStore.backend;
                        try {
                            backend.store.trim();
                        } catch (Throwable th) {
                            backend.reportError("Trim()", th);
                        }
                    }
                }
                AnalyticsStore.StoreTransactionEditor editor2 = analyticsStore.new StoreTransactionEditor();
                editor2.putLong(currentTimeMillis, "t");
                editor2.commit(true);
            }
        }
    }

    public final ConsentStorage getTracker(String str) {
        ConsentStorage storage;
        synchronized (this.cache) {
            storage = this.cache.get(str);
            if (storage == null) {
                MmkvStore backend = MmkvManager.open("_comm", null);
                storage = new ConsentStorage(backend, str);
                this.cache.set(str, storage);
            }
        }
        return storage;
    }
}
