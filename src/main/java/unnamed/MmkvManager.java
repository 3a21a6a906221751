/*
 * Opens and caches MMKV key-value stores, one per key built from an mmap id and an optional sub
 * directory, and records per key which loads or errors failed. The first open touches
 * InstanceHolder, whose constructor initializes MMKV in the app's private "mmkv" directory with a
 * library loader and an error handler. open reuses a cached store, refuses a key flagged as
 * failed, and otherwise creates and caches a store. The instances map is the lock for the map, the
 * flags and the manager's fields; findByMmapId expects callers to hold it.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.collection.MutableObjectIntMap;
import androidx.collection.MutableScatterMap;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.util.ArrayList;

public final class MmkvManager {

    // mmkv缓存
    public static final MutableScatterMap<String, MmkvStore> instances = new MutableScatterMap<>();
    /**
     * Bit flags per store key: bit 1 marks a failed open, and error ids from the error handler are
     * ORed in; listKeys filters on them.
     */
    public static final MutableObjectIntMap<String> loadFlags = new MutableObjectIntMap<>();
    public static String rootDir;
    public boolean libLoaded;

    /**
     * Id and sub directory of the latest open attempt, used by the error handler and describe when
     * no cached store matches.
     */
    public String mmapId;
    public String subDir;
    public static boolean soLoaded;

    /**
     * Holder idiom: the manager, and with it MMKV initialization, is built on the first access to
     * INSTANCE, which happens in open.
     */
    public static final class InstanceHolder {
        public static final MmkvManager INSTANCE = new MmkvManager();
    }

    /**
     * A null subDir, or one equal to the root directory, leaves the key as the bare mmapId. Any
     * other subDir is combined with "/" and the id by concatThreeStrings.
     */
    public static String buildKey(String mmapId, String subDir) {
        String key = mmapId;
        if (subDir != null && !subDir.equals(getRootDir(BaseApplication.getInstance()))) {
            key = MiscHelpers.concatThreeStrings(subDir, "/", key);
        }
        return key;
    }

    /**
     * @return true: 已加载; false: 未加载
     */
    public static boolean isSoLoaded() {
        synchronized (MmkvManager.class) {
            return soLoaded;
        }
    }

    /**
     * 获取mmapId, 没有则返回原始值
     */
    public static String describe(MmkvManager mgr, String mmapId) {
        // Returns "null" for a null or empty id. Otherwise it prefers the file name of a cached
        // store with that MMKV id, else the latest requested mmapId, and appends the id in
        // parentheses when the two differ: file name "prefs" with id "p1" gives "prefs(p1)".
        String desc = mmapId;
        if (!TextUtils.isEmpty(mmapId)) {
            String real = mmapId;
            synchronized (instances) {
                MmkvStore store = findByMmapId(mmapId);
                if (store != null) {
                    real = store.fileName;
                } else {
                    real = mgr.mmapId;
                }
            }
            if (real != null && !real.equals(mmapId)) {
                StringBuilder builder = new StringBuilder(real);
                builder.append('(').append(mmapId).append(')');
                desc = builder.toString();
            }
        } else {
            desc = "null";
        }
        return desc;
    }

    /**
     * 根据mmapId查找mmkv, 函数里没有对instances加锁, 所以必须在synchronized中调用
     */
    public static MmkvStore findByMmapId(String mmapId) {
        for (MmkvStore store : instances.asMap().values()) {
            if (store.store.mmapID().equals(mmapId)) {
                return store;
            }
        }
        return null;
    }

    public static MmkvStore open(String mmapId, String subDir) {
        MmkvStore store = null;
        MutableScatterMap<String, MmkvStore> map = instances;
        synchronized (map) {
            // Lookup, creation and flag update all run under the map lock, so two threads opening
            // one key get the same store.
            String key = buildKey(mmapId, subDir);
            store = map.get(key);
            if (store != null) { // 已存在, 直接返回
                return store;
            }

            // A key whose flags carry bit 1 failed before and returns null at once without
            // retrying; nothing here clears that bit.
            int flag = loadFlags.getOrDefault(key, 0); // 失败缓存
            if ((flag & 1) == 1) {
                return null;
            }

            Throwable ex = null;
            MmkvManager mgr = null;
            try {
                mgr = InstanceHolder.INSTANCE;
                if (mgr.libLoaded) { // 已加载so
                    // Recorded before the store is created, so the error handler can attribute
                    // errors raised during creation to this id and directory.
                    mgr.mmapId = mmapId;
                    mgr.subDir = subDir;
                    try {
                        MMKV kv = MMKV.mmkvWithID(mmapId, subDir);
                        store = new MmkvStore(kv, mmapId, subDir != null ? subDir : getRootDir(BaseApplication.getInstance()));
                    } catch (Exception e) {
                    }
                }
                // 缓存失败信息
                int nf = store != null ? 0 : 1;
                loadFlags.set(key, nf | loadFlags.getOrDefault(key, 0));
                if (store != null) {
                    // 添加到实例表中并返回
                    map.set(key, store);
                    return store;
                }
            } catch (Throwable e) {
                ex = e;
            }
            // mgr is null if taking the singleton threw; the .so is then reported as not
            // loaded.
            String msg = "Failed to create mmkv for " + mmapId + ", load .so " + (mgr != null && mgr.libLoaded ? "ok" : "fail") + ", app created=" + BaseApplication.isInitialized();
            // Every failure path reaches here: a caught Throwable is logged as is, otherwise a new
            // Exception carrying the summary.
            BaseApplication.logError(null, ex == null ? new Exception(msg) : ex);
        }

        return null;
    }

    public static String getRootDir(ContextWrapper cw) {
        if (rootDir == null) {
            synchronized (instances) {
                rootDir = cw.getDir("mmkv", Context.MODE_PRIVATE).getAbsolutePath();
            }
        }
        return rootDir;
    }

    /**
     * Returns the keys whose flags contain every bit of mask, or null when no flags exist or none
     * match; mask 1, for example, lists the keys whose open failed.
     */
    public static ArrayList<String> listKeys(int mask) {
        ArrayList<String> keys;
        synchronized (instances) {
            if (loadFlags.getSize() != 0) {
                keys = new ArrayList<>();
                // Walks the scatter map's backing arrays directly. Each metadata long holds one
                // control byte per slot for eight slots, a byte below 128 marks an occupied slot,
                // and slot s of group i has its key and value at index i*8+s.
                Object[] keyArray = loadFlags.keys;
                int[] valueArray = loadFlags.values;
                long[] metadata = loadFlags.metadata;
                int last = metadata.length - 2;
                if (last >= 0) {
                    int i = 0;
                    while (true) {
                        long group = metadata[i];
                        if ((((~group) << 7) & group & -9187201950435737472L) != -9187201950435737472L) {
                            // Eight slots per group, except on the last group. There i - last is
                            // 0, ~0 >>> 31 is 1 and count is 7, after which the loop stops.
                            int count = 8 - (~(i - last) >>> 31);
                            for (int slot = 0; slot < count; slot++) {
                                if ((255 & group) < 128) {
                                    int index = (i << 3) + slot;
                                    Object key = keyArray[index];
                                    int flags = valueArray[index];
                                    if ((flags & mask) == mask) {
                                        keys.add((String) key);
                                    }
                                }
                                group >>= 8;
                            }
                            if (count != 8)
                                break;
                        }
                        if (i == last) {
                            break;
                        }
                        i++;
                    }
                }
                if (keys.size() == 0) {
                    keys = null;
                }
            } else {
                keys = null;
            }
        }
        return keys;
    }

    /**
     * Runs once through InstanceHolder, under the instances lock, and initializes MMKV with the
     * root directory, no logging, the library loader and the error handler.
     */
    public MmkvManager() {
        BaseApplication app = BaseApplication.getInstance();
        synchronized (instances) {
            this.libLoaded = false;
            MmkvErrorListener errorHandler = new MmkvErrorListener() {
                @Override
                public void onError(int errId, String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    synchronized (MmkvManager.instances) {
                        MmkvManager mgr = MmkvManager.this;
                        MmkvStore store = MmkvManager.findByMmapId(msg);
                        // The message is taken as an mmap id. The key comes from the matching
                        // cached store, else from the latest open attempt, and the error id is
                        // ORed into its flags; an error id with bit 1 set makes later opens of
                        // that key return null.
                        String mmapId = store != null ? store.fileName : mgr.mmapId;
                        String subDir = store != null ? store.namespace : mgr.subDir;
                        String key = MmkvManager.buildKey(mmapId, subDir);
                        MmkvManager.loadFlags.set(key, errId | MmkvManager.loadFlags.getOrDefault(key, 0));
                    }
                }
            };
            // MMKV calls loadLibrary() to pull in the native library; failures are logged and rethrown as
            // ExceptionInInitializerError.
            MMKV.LibLoader libLoader = new MMKV.LibLoader() {
                public void loadLibrary(String libName) {
                    try {
                        System.loadLibrary(libName);
                        synchronized (MmkvManager.instances) {
                            MmkvManager.this.libLoaded = true;
                        }
                        synchronized (MmkvManager.class) {
                            MmkvManager.soLoaded = true;
                        }
                    } catch (Throwable th) {
                        BaseApplication.logError(null, th);
                        throw new ExceptionInInitializerError(th);
                    }
                }
            };
            // A failed library load surfaces here and is swallowed. libLoaded stays false, so
            // later opens create no store and flag their keys as failed.
            try {
                MMKV.initialize(app, getRootDir(app), libLoader, MMKVLogLevel.LevelNone, errorHandler);
            } catch (ExceptionInInitializerError e) {
            }
            if (!this.libLoaded && BaseApplication.isInitialized()) {
                BaseApplication.getInstance().logMessage("failed to load libmmkv.so");
            }
        }
    }
}
