/*
 * Registers itself on the activity's lifecycle when it is built. On ON_DESTROY it unregisters and
 * dismisses the snackbar, so the snackbar never stays up past the window it belongs to.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;

/**
 * Ties the in-app update's restart snackbar to its window: it is dismissed when the window is
 * destroyed.
 */
public final class UpdateSnackbarHelper implements LifecycleEventObserver {
    public final Snackbar snackbar;

    public UpdateSnackbarHelper(FragmentActivity activity, Snackbar snackbar) {
        this.snackbar = snackbar;
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removing the observer first means the destroyed lifecycle keeps no reference to this
            // helper or its snackbar.
            source.getLifecycle().removeObserver(this);
            snackbar.dismiss();
        }
    }
}
