/*
 * Saved-state provider that builds its Bundle by passing the stored SavedStateHandle to
 * SavedStateHandle.豅. Both switch branches make the same call, so the index given at construction
 * does not change the result.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateProviderAdapter implements SavedStateRegistry.SavedStateProvider {
    public final int index;
    public final SavedStateHandle handle;

    public SavedStateProviderAdapter(SavedStateHandle savedStateHandle, int i) {
        this.index = i;
        this.handle = savedStateHandle;
    }

    @Override
    public final Bundle 豅() {
        int i = this.index;
        SavedStateHandle savedStateHandle = this.handle;
        switch (i) {
            case 0:
                return SavedStateHandle.豅(savedStateHandle);
            default:
                return SavedStateHandle.豅(savedStateHandle);
        }
    }
}
