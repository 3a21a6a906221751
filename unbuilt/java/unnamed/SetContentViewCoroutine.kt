package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.lorsaza.gphone.bfont.R
import kotlinx.coroutines.withContext

private suspend fun LoadingState.setContentViewCoroutine(activity: Activity, layout: suspend (View) -> Unit, view: View) {
    withContext(AppDispatchers.mainImmediateDispatcher) {
        // Throws if the activity's layout lacks the content container.
        val container = activity.findViewById<ViewGroup>(R.id._bl_ok_layout_inflater_content) ?: throw NullPointerException()
        // replace the progress placeholder with the inflated view
        val progress = container.findChildById(R.id._bl_ok_layout_inflater_progress)
        // The progress child may already be gone, so removal is conditional.
        if (progress != null) container.removeView(progress)
        container.addView(view)
        // Marked as shown before the callback runs, so the callback sees the shown state.
        shown = true
        layout(view)
    }
}
