package unnamed;

import androidx.lifecycle.Observer;

/**
 * Invalidates the owner's options menu whenever a non-null value is observed.
 */
public final class InvalidateMenuObserver implements Observer<Integer> {
    /**
     * The field is typed as the base owner but is always cast back to UpdateMenuCallback.
     */
    public final CallbackSupport.Owner owner;

    public InvalidateMenuObserver(UpdateMenuCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Integer latestVersion) {
        // A null value is skipped, so clearing the LiveData never triggers a menu rebuild.
        if (latestVersion == null) return;
        ((UpdateMenuCallback) owner).outer.supportInvalidateOptionsMenu();
    }
}
