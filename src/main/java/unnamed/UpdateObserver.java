/*
 * Observes InstallState values and, for a non-null state reporting DOWNLOADED, asks InAppUpdater
 * to show the restart snackbar in the stored activity.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * Watches the in-app update's install state of a drawer window and offers the restart once the
 * update is downloaded.
 */
public final class UpdateObserver implements Observer<InstallState> {
    public final FragmentActivity activity;

    public UpdateObserver(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(InstallState state) {
        // Every other status, and a null state, is ignored.
        if (state != null && state.installStatus() == InstallStatus.DOWNLOADED) {
            InAppUpdater.showUpdateSnackbar(activity);
        }
    }
}
