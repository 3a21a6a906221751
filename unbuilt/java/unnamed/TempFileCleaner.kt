/*
 * Writes through a temporary PrefStore and then renames it onto the store's file. The store's
 * monitor is held for the whole sequence, so writers on the same store cannot interleave. If
 * either step fails, the temp files are removed.
 */
package unnamed

import java.io.File

internal class TempFileCleaner(
    private val revision: Int,
    private val file: JsonFileStore,
    private val num: Int,
    private val fileName: String,
) {
    fun run() {
        synchronized(file.store) {
            val store = file.store.value
            // The temp file sits in the store's own directory and is named _ysltmp_ plus the store
            // name after stripTempSuffix.
            val tmpFile = File(
                store.parent,
                "_ysltmp_${
                    PrefStore.stripTempSuffix(store.name)
                }"
            )
            val tmpDestination = PrefStore(
                revision = 1,
                file = tmpFile
            )

            // Because the || short-circuits, the rename is attempted only when the write succeeds.
            if (!JsonFileStore.writeStringFile(
                    source2 = tmpDestination,
                    fileName = fileName
                )
                || !PrefStore.renameFile(
                    source2 = tmpDestination,
                    destination2 = file.store
                )
            ) {
                run {
                    val file1 = PrefStore.withoutTempSuffix(tmpFile)
                    val file2 = PrefStore.withTempSuffix(tmpFile)
                    // Both suffix variants of the temp path are deleted, and any Throwable is
                    // swallowed, so the method returns normally.
                    try {
                        if (file1.exists()) {
                            file1.delete()
                        }
                        if (file2.exists()) {
                            file2.delete()
                        }
                    } catch (_: Throwable) {
                    }
                }
                return
            }
        }
    }
}
