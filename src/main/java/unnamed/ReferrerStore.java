/*
 * Reads one JSON file from the app's private "jpref" directory into memory the first time any
 * getter runs, then answers every read from that object. Nothing here writes the file back. The
 * lock serializes loading and reads, so the file is read at most once per instance.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Read view of a JSON preference file (the "jpref" directory JsonPreferences keeps its files in),
 * such as the install-referrer store; an absent or unreadable file reads as empty.
 */
public final class ReferrerStore {
    public final File file;
    public final Object lock = new Object();
    public JSONObject json;

    public ReferrerStore(Context context, String name) {
        // Only the path is fixed here; the file is not opened until the first read.
        file = new File(context.getDir("jpref", Context.MODE_PRIVATE), name);
    }

    public void ensureLoaded() {
        synchronized (lock) {
            if (json != null) {
                return;
            }
            JSONObject loaded = new JSONObject();
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    // The buffer is sized from the file length. The loop handles short reads and
                    // stops at end of stream, and only the n bytes actually read are decoded.
                    final byte[] data = new byte[(int) file.length()];
                    int n = 0;
                    while (n < data.length) {
                        final int r = in.read(data, n, data.length - n);
                        if (r < 0) {
                            break;
                        }
                        n += r;
                    }
                    loaded = new JSONObject(new String(data, 0, n, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    BaseApplication.logError("read " + file.getName(), e);
                }
            }
            json = loaded;
        }
    }

    /**
     * The value comes before the key, as in JsonPreferences.
     */
    public long getLong(long defValue, String key) {
        ensureLoaded();
        synchronized (lock) {
            // A missing key or a non-numeric value gives defValue.
            return json.optLong(key, defValue);
        }
    }

    public String getString(String key) {
        ensureLoaded();
        synchronized (lock) {
            // A missing key gives null.
            return json.optString(key, null);
        }
    }
}
