/*
 * Wraps an MMKV instance together with a file name and namespace, writing strings and reporting
 * failures through BaseApplication.logError. A null value deletes the key instead of being stored.
 * Any Throwable from MMKV is caught, and only the first one per instance is reported, guarded by
 * the volatile reported flag.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

public final class MmkvStore {

    // Only the first failure is reported.
    public volatile boolean reported;
    public final MMKV store;
    public final String fileName;
    public final String namespace;

    public MmkvStore(MMKV store, String fileName, String namespace) {
        reported = false;
        this.store = store;
        this.fileName = fileName;
        this.namespace = namespace;
    }

    public final void putString(String key, String value) {
        MMKV store = this.store;
        try {
            if (value == null) {
                store.removeValueForKey(key);
            } else {
                store.encode(key, value);
            }
        } catch (Throwable e) {
            reportError("Put(String)", e);
        }
    }

    public final void reportError(String tag, Throwable error) {
        if (!this.reported) {
            this.reported = true;
            // The message carries file and tag, e.g. "file:prefs, tag=Put(String), " followed by
            // the cause's message, and the original throwable stays attached as the cause.
            RuntimeException wrapped = new RuntimeException("file:" + this.fileName + ", tag=" + tag + ", "
                    + error.getMessage(), error);
            BaseApplication.logError((String) null, wrapped);
        }

    }

}
