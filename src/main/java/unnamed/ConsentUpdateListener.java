/*
 * Handles both outcomes of a consent info update from the User Messaging Platform. On success it
 * cancels the waiting toast and loads the consent form. On failure it logs the formatted error,
 * cancels the toast and reports false to formCallback.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final Activity activity;
    public final ConsentForm.ConsentCallback formCallback;
    /**
     * Optional. When present it must be a ToastCallback, because both paths cast it to read its
     * toast.
     */
    public final ConsentForm.DialogHandle successCallback;

    public ConsentUpdateListener(Activity activity2, ConsentForm.DialogHandle dialogHandle, ConsentForm.ConsentCallback consentCallback) {
        this.activity = activity2;
        this.successCallback = dialogHandle;
        this.formCallback = consentCallback;
    }

    /**
     * The info is up to date: the waiting toast is dismissed and the consent form is loaded,
     * whose callback reports to formCallback.
     */
    @Override
    public final void onConsentInfoUpdateSuccess() {
        if (this.successCallback != null) {
            Toast toast = ((ToastCallback) this.successCallback).toast;
            if (toast != null) {
                toast.cancel();
            }
        }
        ConsentFormCallback formLoad = new ConsentFormCallback(this.activity, new ConsentResultHandler(this.formCallback));
        // One ConsentFormCallback object serves as both the success and the failure listener of
        // the form load.
        UserMessagingPlatform.loadConsentForm(this.activity, formLoad, formLoad);
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        String concat = MiscHelpers.concat("update consent info err: ", ConsentForm.formatError(formError));
        ErrorLogger.log(this.activity, concat);
        if (this.successCallback != null) {
            Toast toast = ((ToastCallback) this.successCallback).toast;
            if (toast != null) {
                toast.cancel();
            }
        }
        // The failure path never loads a form and reports false directly to the caller's callback.
        this.formCallback.onResult(false);
    }
}
