/*
 * Acts on fetched app update info while the activity is still alive. Depending on the update type
 * stored in the activity's view model, it either resumes an update flow or shows an update
 * snackbar.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import java.lang.ref.WeakReference;

public final class UpdateSuccessListener implements OnSuccessListener {
    public final WeakReference activityRef;
    public final int requestCode;

    public UpdateSuccessListener(final WeakReference activityRef, final int requestCode) {
        this.activityRef = activityRef;
        this.requestCode = requestCode;
    }

    @Override
    public final void onSuccess(final Object o) {
        final AppUpdateInfo appUpdateInfo = (AppUpdateInfo) o;
        final FragmentActivity fragmentActivity = (FragmentActivity) this.activityRef.get();
        // The activity is held weakly and may already be collected; in that case the event is only
        // logged and dropped.
        if (fragmentActivity == null) {
            ErrorLogger.log(BaseApplication.getInstance(), "onResume(): abort due to act is null");
        }
        else {
            // Despite the variable's name, this holds the install status rather than the
            // availability; null info gives 0, which matches neither branch.
            final int updateAvailability = (appUpdateInfo != null) ? appUpdateInfo.installStatus() : 0;
            final InAppUpdater.UpdateViewModel viewModel = InAppUpdater.UpdateViewModel.getViewModel(fragmentActivity);
            final int updateType = viewModel.updateType;
            // Type 2 resumes the flow only when the view model's own stored info reports
            // availability 3; type 1 shows the snackbar only when the install status is 11.
            if (updateType == 2) {
                final AppUpdateInfo updateInfo = viewModel.updateInfo;
                if (updateInfo != null && updateInfo.updateAvailability() == 3) {
                    viewModel.startUpdateFlow(fragmentActivity, this.requestCode);
                }
            }
            else if (updateType == 1 && updateAvailability == 11) {
                InAppUpdater.showUpdateSnackbar(fragmentActivity);
            }
        }
    }
}
