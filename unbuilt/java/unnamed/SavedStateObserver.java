/*
 * Lifecycle observer that sets the given SavedStateRegistry's ج flag to true on ON_START and to
 * false on ON_STOP, leaving it unchanged for every other event.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateObserver implements LifecycleEventObserver {
    @NonNull
    public final SavedStateRegistry savedStateRegistry;

    public SavedStateObserver(@NonNull final SavedStateRegistry registry) {
        savedStateRegistry = registry;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            savedStateRegistry.ج = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            savedStateRegistry.ج = false;
        }
    }
}
