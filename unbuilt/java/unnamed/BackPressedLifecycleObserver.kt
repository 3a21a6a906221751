/*
 * Observer that unregisters the back-press listener from UpdateNotifier when its 贐 event fires.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class BackPressedLifecycleObserver(
    private val callback: InterstitialBackPressedCallback,
) : DefaultLifecycleObserver {
    override fun 贐(owner: LifecycleOwner) {
        UpdateNotifier.instance.unregister(callback)
    }
}
