/*
 * Receives the result of loading a consent form and reports a Boolean to the callback. A load
 * failure is logged and reported as false. A loaded form is shown only when the consent status is
 * 2 and the activity window is still valid, with a ConsentFormDismissListener given the same
 * callback; otherwise false is reported at once.
 */
package unnamed;

import android.app.Activity;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.functions.Function1;

public final class ConsentFormCallback
        implements UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final Activity activity;
    public final Function1 callback;

    /**
     * The handler is stored as a Function1 and is always invoked with a single Boolean.
     */
    public ConsentFormCallback(Activity activity, ConsentResultHandler consentResultHandler) {
        this.activity = activity;
        this.callback = consentResultHandler;
    }

    @Override // com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadFailureListener
    public final void onConsentFormLoadFailure(FormError error) {
        String strFormatError = ConsentForm.formatError(error);
        ErrorLogger.log(this.activity, "load consent form err: " + strFormatError);
        Boolean bool = Boolean.FALSE;
        this.callback.invoke(bool);
    }

    @Override // com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener
    public final void onConsentFormLoadSuccess(com.google.android.ump.ConsentForm consentForm) {
        // Any status other than 2 skips showing the form and reports false.
        if (ConsentForm.getConsentInfo().getConsentStatus() == 2) {
            Activity activity = this.activity;
            if (BaseAdActivity.IsWndInvalid(activity)) {
                this.callback.invoke(Boolean.FALSE);
                return;
            } else {
                consentForm.show(activity, new ConsentFormDismissListener(activity, this.callback));
                return;
            }
        }
        this.callback.invoke(Boolean.FALSE);
    }
}
