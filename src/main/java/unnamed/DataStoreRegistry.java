/*
 * One static map from string names to preferences DataStore instances; the map does no locking of
 * its own.
 */
package unnamed;

import androidx.collection.MutableScatterMap;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

public final class DataStoreRegistry {

    public static final MutableScatterMap<String, DataStore<Preferences>> dataStores = new MutableScatterMap<>();
}
