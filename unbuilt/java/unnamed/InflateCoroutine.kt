package unnamed

import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun OkLayoutInflater.inflateCoroutine(layoutRes: Int, group: ViewGroup, fn: suspend (View) -> Unit) {
    // The first attempt uses the lazily created inflater on the calling dispatcher. Any
    // RuntimeException falls back to inflating on the main thread.
    val view = try {
        inflaterLazy.value.inflate(layoutRes, group, false)
    } catch (ex: RuntimeException) {
        // inflating off the main thread failed, retry on the main thread
        withContext(Dispatchers.Main) { fallbackInflate(layoutRes, group) }
    }
    // The callback always runs on the main thread, whichever path produced the view.
    withContext(Dispatchers.Main) {
        fn(view)
    }
}
