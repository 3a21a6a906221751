/*
 * Drives Play Core in-app updates for an activity. An activity-scoped view model creates the
 * update manager and passes its install-state callbacks into LiveData. It then asks for the update
 * info and hands the result to UpdateInfoListener. Before startUpdateFlow launches an update it
 * checks the manager, the stored info, the allowed-type bit mask and the requested type. It then
 * uses up the info so the same flow cannot start twice. showUpdateSnackbar puts up, once per view
 * model, an indefinite snackbar whose action completes a downloaded update. When the model is
 * cleared, its listener is unregistered.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorsaza.gphone.bfont.R;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InAppUpdater {

    public interface UpdateCallback {
    }

    /**
     * Lives as long as the activity scope from ViewModelProvider, so its flags and stored update
     * info carry over when getViewModel is called again for the same activity.
     */
    public static final class UpdateViewModel extends ViewModel {
        public final InAppUpdater updater;
        public final InstallStateUpdatedListener stateListener;
        public final MutableLiveData<InstallState> installState;
        public final DistinctLiveData<Integer> allowedTypes;

        /**
         * Set by showUpdateSnackbar so the snackbar is shown at most once per view model.
         */
        public boolean snackbarShown;

        /**
         * The type constants are bit flags, so allowedTypes can hold both at once as 3.
         */
        private static final int TypeNone = 0;
        private static final int TypeFlexible = 1;
        private static final int TypeImmediate = 2;
        /** Requested update type, checked against the allowed type bit mask. */
        public int updateType = TypeNone;
        public AppUpdateInfo updateInfo;

        /**
         * Any failure while creating the updater is swallowed and leaves updater null; each later
         * use of updater checks for null.
         */
        public UpdateViewModel() {
            InAppUpdater updater = null;
            try {
                updater = new InAppUpdater();
            } catch (Throwable t) {
                // nop
            }
            this.updater = updater;
            this.updateInfo = null;
            // The callback reads installState only when a state arrives, so it does not matter
            // that the field is assigned after this listener is created.
            this.stateListener = new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    UpdateViewModel.this.installState.postValue(state);
                }
            };
            if (updater != null) {
                updater.updateManager.registerListener(stateListener);
            }
            this.installState = new MutableLiveData<>();
            this.allowedTypes = new DistinctLiveData<>();
            if (updater != null) {
                try {
                    // The update info arrives asynchronously. Until UpdateInfoListener handles it,
                    // updateInfo stays null and startUpdateFlow only logs an error.
                    Task<AppUpdateInfo> task = updater.updateManager.getAppUpdateInfo();
                    task.addOnSuccessListener(new UpdateInfoListener(this));
                    task.addOnFailureListener(new UpdateAvailabilityFailureListener());
                } catch (Throwable t) {
                    // nop
                }
            }
        }

        /**
         * Decodes the bit mask: 1 gives "flexible", 2 gives "immediate", 0 gives "none". With 3,
         * both names are passed to concatThreeStrings with " & " between them.
         */
        public static String describeUpdateType(int type) {
            String immediate = (type & TypeImmediate) == TypeImmediate ? "immediate" : null;
            String flexible = (type & TypeFlexible) == TypeFlexible ? "flexible" : null;
            if (immediate == null && flexible == null) {
                return "none";
            } else if (immediate != null && flexible != null) {
                return MiscHelpers.concatThreeStrings(immediate, " & ", flexible);
            }
            return immediate != null ? immediate : flexible;
        }

        public static UpdateViewModel getViewModel(FragmentActivity activity) {
            return new ViewModelProvider(activity).get(UpdateViewModel.class);
        }

        /**
         * Every requested bit must be present in the allowed mask. For example, updateType 1 with
         * allowed 3 gives 3 & 1 = 1, which is allowed. An unset or null allowed value counts as 0,
         * which allows nothing.
         */
        public boolean isUpdateAllowed() {
            if (updateType == TypeNone) {
                return false;
            }
            Object value = allowedTypes.getValue();
            Integer allowed = (Integer) (value == DistinctLiveData.NOT_SET ? null : value);
            int allowedType = allowed != null ? allowed : TypeNone;
            return (allowedType & updateType) == updateType;
        }

        @Override
        public final void onCleared() {
            if (updater != null) {
                updater.updateManager.unregisterListener(stateListener);
            }
        }

        /**
         * Each failed precondition is reported through ErrorLogger with a message of its own. When
         * updater is null, nothing happens and nothing is logged.
         */
        public void startUpdateFlow(Activity activity, int updateRequestCode) {
            final String errPrefix = "start update flow error: ";
            final int type = updateType;
            if (updater != null) {
                if (updateInfo != null) {
                    Object value = allowedTypes.getValue();
                    Integer allowed = (Integer) (value == DistinctLiveData.NOT_SET ? null : value);
                    if (allowed != null) {
                        if ((allowed & type) == type) {
                            // The requested type must be exactly one flag. A combined value of 3
                            // can pass the mask test above when 3 is allowed, but it is rejected
                            // here.
                            if (type == TypeImmediate || type == TypeFlexible) {
                                boolean started = false;
                                try {
                                    // Play Core update type: 1 is immediate, 0 is flexible
                                    started = updater.updateManager.startUpdateFlowForResult(updateInfo, activity, AppUpdateOptions.defaultOptions(type == TypeImmediate ? 1 : 0), updateRequestCode);
                                } catch (Throwable t) {
                                    BaseApplication.logError("failed to start app update flow", t);
                                }
                                // Whether or not the launch worked, the info is used up and
                                // TypeNone is dispatched to allowedTypes. isUpdateAllowed then
                                // returns false until new info arrives.
                                updateInfo = null;
                                allowedTypes.dispatchValue(TypeNone, true);
                                // started stays false both when the call threw, which was already
                                // logged above, and when it returned false.
                                if (!started) {
                                    BaseApplication.logError(errPrefix + "failed to start!", new Exception(errPrefix + "failed to start!"));
                                }
                            } else {
                                String stateName = describeUpdateType(type);
                                ErrorLogger.log(activity, errPrefix + "request update type (" + stateName + ") is not allowed!");
                            }
                        } else {
                            String stateName = describeUpdateType(type);
                            ErrorLogger.log(activity, errPrefix + "request update type (" + stateName + ") is not allowed!");
                        }
                    } else {
                        ErrorLogger.log(activity, errPrefix + "no allowed update type!");
                    }
                } else {
                    ErrorLogger.log(activity, errPrefix + "app update info is null!");
                }
            }
        }
    }

    /**
     * Returns early if this activity's view model has already shown the snackbar, even if that
     * snackbar has since been dismissed.
     */
    public static void showUpdateSnackbar(FragmentActivity activity) {
        UpdateViewModel model = UpdateViewModel.getViewModel(activity);
        if (model.snackbarShown) {
            return;
        }
        model.snackbarShown = true;
        final String title = activity.getString(R.string.bl_app_update_downloaded);
        View view = activity.findViewById(android.R.id.content);
        final Snackbar snackbar = Snackbar.make(view, title, Snackbar.LENGTH_INDEFINITE);
        // The action label is upper-cased using the app's current locale rather than the default
        // locale.
        snackbar.setAction(activity.getString(R.string.bl_restart).toUpperCase(LocaleManager.getCurrentLocale(BaseApplication.getInstance())),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restarts the app to complete the downloaded update.
                        UpdateViewModel model = UpdateViewModel.getViewModel(activity);
                        if (model.updater != null) {
                            try {
                                model.updater.updateManager.completeUpdate();
                                // After completeUpdate is requested, the install state is reset to
                                // null for observers. A failure is logged and leaves the state
                                // unchanged.
                                model.installState.postValue(null);
                            } catch (Throwable t) {
                                BaseApplication.logError("failed to complete in-app update", t);
                            }
                        }
                    }
                });
        new UpdateSnackbarHelper(activity, snackbar);
        final int actionTextColor;
        {
            Context context = snackbar.getContext();
            int defCor = ContextCompat.getColor(context, R.color.bl_material_grey_100);
            // The action text uses the theme accent blended 0.7 toward white, with a light grey as the
            // fallback when the attribute is missing.
            actionTextColor = androidx.core.graphics.ColorUtils.blendARGB(ColorUtils.resolveColor(context, R.attr.colorAccent, defCor), Color.WHITE, 0.7f);
        }
        // Assumes the snackbar's root view holds a SnackbarContentLayout as its first child; if it
        // does not, the cast throws.
        SnackbarContentLayout snackbarLayout = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);
        snackbarLayout.getActionView().setTextColor(actionTextColor);
        snackbar.show();
    }

    /**
     * Created from the application instance when the updater is built. If creation throws, the
     * view model constructor catches it and leaves updater null.
     */
    public final AppUpdateManager updateManager = AppUpdateManagerFactory.create(BaseApplication.getInstance());
}
