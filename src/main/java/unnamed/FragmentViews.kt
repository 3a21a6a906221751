package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/**
 * A view of the fragment's current layout, found by id on each use (after onCreateView), so a
 * recreated view is never served from the one before it.
 */
fun <T : View> Fragment.viewId(id: Int): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { _, _ -> requireView().findViewById<T>(id)!! }
