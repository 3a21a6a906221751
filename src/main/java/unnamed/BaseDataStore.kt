/*
 * Gives each subclass one preferences DataStore, created on its first store call and cached in
 * DataStoreRegistry under the subclass's simple class name, which also names the file; dataFlow
 * reads that same store's data.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.Flow

/**
 * A preferences DataStore named after the subclass, made once per process and kept in
 * DataStoreRegistry.
 */
abstract class BaseDataStore {
    fun store(): DataStore<Preferences> {
        val name = javaClass.simpleName
        // The lock covers both the lookup and the creation, so two threads asking at once get the
        // same instance; DataStore allows only one active instance per file in a process.
        // Subclasses with the same simple name share one store.
        synchronized(DataStoreRegistry.dataStores) {
            DataStoreRegistry.dataStores[name]?.let { return it }
            val created = PreferenceDataStoreFactory.create {
                BaseApplication.getInstance().preferencesDataStoreFile(name)
            }
            DataStoreRegistry.dataStores[name] = created
            return created
        }
    }

    val dataFlow: Flow<Preferences>
        get() = store().data
}
