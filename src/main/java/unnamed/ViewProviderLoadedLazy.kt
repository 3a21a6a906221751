/*
 * Looks the view up by id each time it is invoked; the !! throws when the id is not in the
 * activity's content.
 */
package unnamed

import android.app.Activity
import android.view.View

/**
 * Initializer of a lazy view of an activity: finds the view by id once the content is set.
 */
class ViewProviderLoadedLazy(private val activity: Activity, private val id: Int) : () -> View {
    override fun invoke(): View = activity.findViewById<View>(id)!!
}
