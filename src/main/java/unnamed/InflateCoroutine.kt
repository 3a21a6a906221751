package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.galdero.layout_inflator.OkLayoutInflater
import kotlin.coroutines.Continuation

private suspend fun OkLayoutInflater.inflateCoroutine(layoutRes: Int, group: ViewGroup?, fn: suspend (View) -> Unit) {
    // The first attempt uses the lazily created inflater on the calling dispatcher. Any
    // RuntimeException falls back to inflating on the main thread.
    val view = try {
        lazyInflater.value.inflate(layoutRes, group, false)
    } catch (ex: RuntimeException) {
        // inflating off the main thread failed, retry on the main thread
        withContext(Dispatchers.Main) { LayoutInflater.from(context).inflate(layoutRes, group, false) }
    }
    // The callback always runs on the main thread, whichever path produced the view.
    withContext(Dispatchers.Main) {
        fn(view)
    }
}

/**
 * The coroutine body that inflates layoutRes with the inflater's scope and hands the view to body.
 */
class InflateCoroutine(
    private val inflater: OkLayoutInflater,
    private val layoutRes: Int,
    private val group: ViewGroup?,
    private val body: suspend (View) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        inflater.inflateCoroutine(layoutRes, group, body)
    }
}
