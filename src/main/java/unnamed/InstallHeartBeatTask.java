/*
 * Appends the current time to the singleton's "ihb" list, keeps the newest 24 entries and commits
 * at once. Unlike recordHeartBeat, it updates no daily counter. The time is read before taking the
 * instance lock, the same lock recordHeartBeat holds, and the task does nothing when the store is
 * null.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;

public final class InstallHeartBeatTask extends AppLogger.AdsTask {

    @Override
    public final void run() {
        final HeartBeatStats instance = HeartBeatStats.InstanceHolder.INSTANCE;
        final long ms = System.currentTimeMillis();
        synchronized (instance) {
            final ConsentStorage store = instance.store;
            if (store == null) {
                return;
            }

            final ArrayList<Long> list = new ArrayList();
            final ConsentStorage store2 = instance.store;
            store2.getLongList("ihb", list);
            final Long value = Long.valueOf(ms);
            list.add(value);

            if (list.size() > 24) {
                list.remove(0);
            }

            final JSONArray output = new JSONArray(list);

            final ConsentStorage store3 = instance.store;
            final AnalyticsStore.StoreTransactionEditor transaction = store3.new StoreTransactionEditor();
            final String key = "ihb";
            transaction.putJson(output, key);
            final boolean isValue = true;
            transaction.apply(isValue);
        }
    }
}
