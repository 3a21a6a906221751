package unnamed

import android.view.View
import androidx.fragment.app.Fragment

/**
 * A view of the fragment's layout, found by id on first use (after onCreateView).
 */
fun <T : View> Fragment.viewId(id: Int): Lazy<T> = lazy { requireView().findViewById<T>(id)!! }
