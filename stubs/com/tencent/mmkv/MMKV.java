/*
 * Stand-in for Tencent's MMKV key-value store, whose native library cannot load on the JVM. Each
 * store (one per mmap id) keeps its keys and values in a Properties file, <root dir>/<id>.properties,
 * rewritten on each change. The root dir is the one given to initialize, unless a store names its
 * own. As MMKV does, initialize hands the name of its native library to the LibLoader it is given; the
 * store itself needs none.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static final Map<String, MMKV> instances = new HashMap<>();
    private static String rootDir;
    private static MMKVHandler handler;

    private final String mmapID;
    private final File file;
    private final Properties values = new Properties();

    private MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
    }

    public static String initialize(Context context, String rootDir, LibLoader loader, MMKVLogLevel logLevel,
                                     MMKVHandler handler) {
        synchronized (instances) {
            MMKV.rootDir = rootDir;
            MMKV.handler = handler;
            new File(rootDir).mkdirs();
        }
        if (loader != null) {
            loader.loadLibrary("mmkv");
        }
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID, String rootPath) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            File dir = new File(rootPath != null ? rootPath : rootDir);
            File file = new File(dir, mmapID + ".properties");
            String key = file.getAbsolutePath();
            MMKV kv = instances.get(key);
            if (kv == null) {
                dir.mkdirs();
                kv = new MMKV(mmapID, file);
                kv.load();
                instances.put(key, kv);
            }
            return kv;
        }
    }

    public String mmapID() {
        return mmapID;
    }

    /**
     * Every change rewrites the whole file before returning, so the result reports that file
     * write; the library instead appends to a memory-mapped file.
     */
    public synchronized boolean encode(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    public synchronized boolean encode(String key, int value) {
        return encode(key, String.valueOf(value));
    }

    public synchronized boolean encode(String key, long value) {
        return encode(key, String.valueOf(value));
    }

    public synchronized boolean encode(String key, boolean value) {
        return encode(key, String.valueOf(value));
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(values.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        try {
            return Long.parseLong(values.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    public void trim() {
        // The file is rewritten whole on each change, so it holds no spare space to trim.
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException | IllegalArgumentException e) {
            // A file that cannot be read counts as failing its check: the handler chooses between
            // keeping what was read and starting empty (the default).
            MMKVHandler h = handler;
            MMKVRecoverStrategic strategic = h != null ? h.onMMKVCRCCheckFail(mmapID) : MMKVRecoverStrategic.OnErrorDiscard;
            if (strategic != MMKVRecoverStrategic.OnErrorRecover) {
                values.clear();
            }
        }
    }

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    public interface LibLoader {
        void loadLibrary(String libName);
    }
}
