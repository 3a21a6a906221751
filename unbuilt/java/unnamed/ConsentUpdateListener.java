package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/**
 * Handles consent info update results; on failure it logs, dismisses any pending toast and reports
 * false.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final Activity activity;
    public final GdprConsent.ConsentCallback formCallback;
    public final GdprConsent.DialogHandle successCallback;

    public ConsentUpdateListener(Activity activity2, GdprConsent.DialogHandle dialogHandle, GdprConsent.ConsentCallback consentCallback) {
        this.activity = activity2;
        this.successCallback = dialogHandle;
        this.formCallback = consentCallback;
    }

    public final void onUpdateFailure(FormError formError) {
        String concat = MiscHelpers.concat("update consent info err: ", GdprConsent.describeError(formError));
        ErrorLogger.log(this.activity, concat);
        if (this.successCallback != null) {
            Toast toast = ((ToastCallback) this.successCallback).toast;
            if (toast != null) {
                toast.cancel();
            }
        }
        // Reports false even after a failed update, so the caller always receives a result.
        this.formCallback.onResult(false);
    }
}
