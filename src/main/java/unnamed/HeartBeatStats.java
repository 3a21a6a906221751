/*
 * Keeps per-process liveness statistics in a ConsentStorage: heart-beat timestamps under "hb", a
 * second list under "ihb", and per-day "cnt_" and "hbc_" counters indexed by a "date" list.
 * HeartBeatReporter drives the timing. heartBeatTask records a beat and stamps lastReportTime,
 * then launches a coroutine carrying dailyTask and a 600000 ms delay. dailyTask fires
 * heartBeatTask once an hour has passed and otherwise relaunches itself. Readers lock on
 * HeartBeatStats.class, while writers lock on the singleton instance.
 */
package unnamed;

import android.text.TextUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

import kotlin.coroutines.CoroutineContext;

public final class HeartBeatStats {
    public HeartBeatReporter reporter;
    public final ConsentStorage store;

    /**
     * Leaves store null when there is no application or the current process is not allowed, which
     * makes later recording a no-op. Otherwise it opens this process's store and writes the
     * process name under "ps" unless that key already exists. If the store has no backend, the
     * name is written without checking.
     */
    public HeartBeatStats() {
        final BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            store = null;
            return;
        }

        final String name = ProcessUtils.getProcessName(application);
        if (!ProcessUtils.isAllowedProcess(application, name)) {
            store = null;
            return;
        }

        store = openStore(name);
        if (store.backend != null) {
            boolean exists;
            final Object lock = store.lock;
            synchronized (lock) {
                final MmkvStore editor = store.backend;
                final String key = store.prefixedKey("ps");
                try {
                    exists = editor.store.contains(key);
                } catch (final Throwable throwable) {
                    editor.reportError("ContainsKey()", throwable);
                    exists = false;
                }
            }
            if (exists) {
                return;
            }
        }

        final AnalyticsStore.StoreTransactionEditor transaction = store.new StoreTransactionEditor();
        // Editor methods take the value first and the key second: here the process name goes under
        // "ps".
        transaction.putString(name, "ps");
        transaction.apply(true);
    }

    /**
     * Prefers the newest "ihb" entry and falls back to "hb". Entries are appended in time order,
     * so the last one is the latest; returns 0 when both lists are empty.
     */
    public static long getLastHeartBeat(final ConsentStorage storage) {
        synchronized (HeartBeatStats.class) {
            ArrayList<Long> list = loadInstallHeartBeats(storage);
            if (list.size() == 0) {
                list = loadHeartBeats(storage);
            }
            if (list.size() != 0) {
                final Long value = list.get(list.size() - 1);
                return value.longValue();
            }
        }
        return 0L;
    }

    /**
     * Writes the triple from loadDailyStats as "day:created/heartbeats" entries, or "none" for
     * null. It then writes up to the three newest beats, newest first, each as MMdd_HH:mm:ss plus
     * minutes since the previous beat. For example, beats ten minutes apart give "/10.00m", and
     * the oldest stored beat has no predecessor so it shows "0.00m". A null padding counts as
     * empty.
     */
    public static void appendDebugInfo(final Object[] data, final ArrayList<Long> list, final String padding, final StringBuilder builder) {
        builder.append(padding != null ? padding : "").append("app created cnt:");
        if (data == null) {
            builder.append("none");
        } else {
            final String[] pids = (String[]) data[0];
            final int[] creates = (int[]) data[1];
            final int[] counts = (int[]) data[2];
            for (int i = 0; i < pids.length; i++) {
                if (i != 0) {
                    builder.append(", ");
                }
                final String str = pids[i];
                final int create = creates[i];
                final int count = counts[i];
                builder.append(str).append(':').append(create).append('/').append(count);
            }
        }
        builder.append("$\n").append(padding != null ? padding : "").append("last 3 heart beats(").append(10L).append("m):");
        if (list.size() == 0) {
            builder.append("none");
        } else {
            final Format format = new SimpleDateFormat("MMdd_HH:mm:ss", Locale.US);
            int j = list.size() - 1;
            int count2 = 0;
            while (j >= 0 && count2 < 3) {
                final long now = list.get(j).longValue();
                long diff = 0L;
                if (j >= 1) {
                    final long prev = list.get(j - 1).longValue();
                    diff = now - prev;
                }
                if (count2 != 0) {
                    builder.append(", ");
                }
                final Object ts = format.format(Long.valueOf(now));
                final float diffM = diff / 60000.0f;
                final Locale locale = Locale.US;
                final String str2 = String.format(locale, "%.2fm", Float.valueOf(diffM));
                builder.append(ts).append('/').append(str2);
                j--;
                count2++;
            }
        }
        builder.append("$\n");
    }

    /**
     * Returns a new list filled from the stored "hb" key.
     */
    public static ArrayList<Long> loadHeartBeats(final ConsentStorage storage) {
        synchronized (HeartBeatStats.class) {
            final ArrayList list = new ArrayList();
            final String key = "hb";
            storage.getLongList(key, list);
            return list;
        }
    }

    /**
     * Returns null when no day is listed; otherwise it returns three parallel arrays indexed like
     * the date list: day strings, "cnt_" counts and "hbc_" counts.
     */
    public static Object[] loadDailyStats(final ConsentStorage storage) {
        synchronized (HeartBeatStats.class) {
            final ArrayList<String> dates = new ArrayList<>();
            final JSONArray array = storage.getJsonArray("date");
            if (array != null) {
                for (int len = array.length(), i = 0; i < len; i++) {
                    final String str = array.optString(i);
                    dates.add(str);
                }
            }
            final int size = dates.size();
            if (size != 0) {
                final int[] creates = new int[size];
                for (int i = 0; i < size; i++) {
                    final String day = dates.get(i);
                    final String key = "cnt_" + day;
                    final int count = storage.getInt(key);
                    creates[i] = count;
                }
                final int[] counts = new int[size];
                for (int i = 0; i < size; i++) {
                    final String day = dates.get(i);
                    final String key = "hbc_" + day;
                    final int count2 = storage.getInt(key);
                    counts[i] = count2;
                }
                final String[] output = dates.toArray(new String[size]);
                return new Object[]{output, creates, counts};
            }
        }
        return null;
    }

    /**
     * Increments the counter for the day that contains time, formatted as yyyyMMdd in the default
     * time zone, and caps the date list at 14 days. Every path ends in transaction.apply(true), so
     * this call also commits whatever the caller already put into the transaction.
     */
    public static void recordDailyCount(final ConsentStorage storage, final AnalyticsStore.StoreTransactionEditor transaction, final long time, final boolean create) {
        final ArrayList<String> dates = new ArrayList<>();

        final JSONArray array = storage.getJsonArray("date");
        if (array != null) {
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                final String str = array.optString(i);
                dates.add(str);
            }
        }

        final Format format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        final String day = format.format(time);

        boolean updated = false;
        if (!dates.contains(day)) {
            dates.add(day);
            updated = true;
        }

        final String prefix;
        if (create) {
            prefix = "cnt_";
        } else {
            prefix = "hbc_";
        }

        final String key2 = MiscHelpers.concatStrings(prefix, day);

        final int count = storage.getInt(key2);

        // For example, a stored count of 4 makes the transaction write 5 under prefix plus day.
        final int next = count + 1;
        transaction.putInt(next, key2);

        // Only the most recent 14 days are kept
        if (dates.size() > 14) {
            // yyyyMMdd strings sort in date order, so index 0 is the oldest day. With 14 stored
            // days, a new day makes 15; the oldest is dropped and 14 are written back, and only
            // that day's counter for the current prefix is removed.
            Collections.sort(dates);
            final String remove = dates.remove(0);
            final String key = prefix + remove;
            transaction.remove(key);
        } else if (!updated) {
            transaction.apply(true);
            return;
        }

        transaction.putJson(new JSONArray(dates), "date");
        transaction.apply(true);
    }

    public static final class HeartBeatReporter {
        /**
         * Read and written under the HeartBeatReporter.class lock. Its starting value of 0 means
         * the first dailyTask run always records a beat, since the current time is past 0 plus an
         * hour.
         */
        public long lastReportTime;
        public final AppLogger.AdsTask heartBeatTask = new AppLogger.AdsTask() {
            @Override
            public final void run() {
                long time;
                synchronized (HeartBeatReporter.class) {
                    // Reading the holder creates the singleton on first use, which opens the
                    // store.
                    final HeartBeatStats instance = InstanceHolder.INSTANCE;
                    time = System.currentTimeMillis();
                    final long now = time;
                    recordHeartBeat(instance, now);
                    lastReportTime = time;
                }

                // Schedules the next check rather than the next beat; dailyTask decides whether an
                // hour has passed.
                long delay = 600000L;
                final AppLogger.AdsTask task = dailyTask;
                final CoroutineContext dispatcher = DispatcherHolder.dispatcher;
                final CallInMainThreadCoroutine coroutine = new CallInMainThreadCoroutine(delay, task, null);
                final int optional = 2;
                ChannelResult2.launch(DispatcherHolder.scope, dispatcher, coroutine, optional);
            }
        };
        public final AppLogger.AdsTask dailyTask = new AppLogger.AdsTask() {
            @Override
            public final void run() {
                long time;
                final long current = System.currentTimeMillis();
                synchronized (HeartBeatReporter.class) {
                    time = lastReportTime;
                }
                // A heart beat is due once an hour has passed since the last one
                final boolean expired = current >= time + 3600000L;
                if (expired) {
                    // This branch does not relaunch dailyTask, because heartBeatTask launches it
                    // after recording.
                    AppLogger.runTask(heartBeatTask);
                } else {
                    long delay = 600000L;
                    final CoroutineContext dispatcher = DispatcherHolder.dispatcher;
                    final AppLogger.AdsTask task = dailyTask;
                    final CallInMainThreadCoroutine coroutine = new CallInMainThreadCoroutine(delay, task, null);
                    final int optional = 2;
                    ChannelResult2.launch(DispatcherHolder.scope, dispatcher, coroutine, optional);
                }
                final InstallHeartBeatTask task = installHeartBeatTask;
                AppLogger.scheduleTask(task);
            }
        };
        public final InstallHeartBeatTask installHeartBeatTask = new InstallHeartBeatTask();
    }

    /**
     * Holder class, so the singleton is built on first access to INSTANCE under the JVM's
     * class-initialisation lock.
     */
    public static final class InstanceHolder {
        public static final HeartBeatStats INSTANCE = new HeartBeatStats();
    }

    public static ArrayList<Long> loadInstallHeartBeats(final ConsentStorage storage) {
        synchronized (HeartBeatStats.class) {
            final ArrayList<Long> list = new ArrayList();
            final String key = "ihb";
            storage.getLongList(key, list);
            return list;
        }
    }

    /**
     * Appends time to the "hb" list and keeps the newest 24 entries: a 25th append drops index 0.
     * It then hands the same transaction to recordDailyCount with create false, which bumps the
     * "hbc_" counter and applies everything.
     */
    public static void recordHeartBeat(final HeartBeatStats stats, final long time) {
        synchronized (stats) {
            final ConsentStorage consentStorage = stats.store;
            if (consentStorage == null) {
                return;
            }

            final ArrayList<Long> list = new ArrayList();
            consentStorage.getLongList("hb", list);
            final Long value = Long.valueOf(time);
            list.add(value);

            if (list.size() > 24) {
                list.remove(0);
            }

            final JSONArray output = new JSONArray(list);

            final ConsentStorage store2 = stats.store;
            final AnalyticsStore.StoreTransactionEditor transaction = store2.new StoreTransactionEditor();
            final String key = "hb";
            transaction.putJson(output, key);
            HeartBeatStats.recordDailyCount(stats.store, transaction, time, false);
        }
    }

    /**
     * For example, a process name whose hashCode is 255 maps to "_000000FF". A negative hash
     * prints as its 32-bit two's complement, so -1 gives "_FFFFFFFF".
     */
    public static ConsentStorage openStore(String processName) {
        if (TextUtils.isEmpty(processName)) {
            processName = "main";
        }
        // Each process gets its own store, named after the hash of its process name
        final Locale locale = Locale.US;
        Object[] args = new Object[2];
        args[0] = "_";
        final int hash = processName.hashCode();
        Integer value = Integer.valueOf(hash);
        args[1] = value;

        final String valueOf = String.format(locale, "%s%08X", args);
        return AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker(valueOf);
    }

    /**
     * Returns null when this process has no store or no day is recorded.
     */
    public final Object[] getDebugStats() {
        final ConsentStorage storage = this.store;
        if (storage == null) {
            return null;
        }
        return HeartBeatStats.loadDailyStats(storage);
    }
}
