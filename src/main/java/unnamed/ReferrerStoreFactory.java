/*
 * Caches one ReferrerStore per name in a static map under the class lock, so all callers share one
 * loaded copy of each file.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * One ReferrerStore per store name for the process.
 */
public final class ReferrerStoreFactory {
    public static final HashMap<String, ReferrerStore> stores = new HashMap<>();

    public static synchronized ReferrerStore open(Context context, String name) {
        ReferrerStore store = stores.get(name);
        if (store == null) {
            // The application context is used, so a cached store never holds on to an activity.
            store = new ReferrerStore(context.getApplicationContext(), name);
            stores.put(name, store);
        }
        return store;
    }
}
