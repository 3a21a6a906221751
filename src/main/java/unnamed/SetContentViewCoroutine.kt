package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.lorsaza.gphone.bfont.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

private suspend fun StateHelper.setContentViewCoroutine(activity: Activity, layout: suspend (View) -> Unit, view: View) {
    withContext(Dispatchers.Main.immediate) {
        // Throws if the activity's layout lacks the content container.
        val container = activity.findViewById<ViewGroup>(R.id._bl_ok_layout_inflater_content) ?: throw NullPointerException()
        // replace the progress placeholder with the inflated view
        val progress = container.findViewById<View>(R.id._bl_ok_layout_inflater_progress)
        // The progress child may already be gone, so removal is conditional.
        if (progress != null) container.removeView(progress)
        container.addView(view)
        // Marked as created before the callback runs, so the callback sees the created state.
        created = true
        layout(view)
    }
}

/**
 * Puts the inflated view in place of the loading view of the activity, then runs onView with it.
 */
class SetContentViewCoroutine(
    private val helper: StateHelper,
    private val activity: Activity,
    private val onView: suspend (View) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (View) -> Unit {
    override suspend fun invoke(view: View) {
        helper.setContentViewCoroutine(activity, onView, view)
    }
}
