package unnamed;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Stores the consent result after the form closes and then always resumes the caller.
 */
public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {

    public final LifecycleFunction callback;

    public ConsentFormDismissListener(Activity activity, LifecycleFunction callback) {
        this.callback = callback;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        final int status = GdprConsent.getConsentInformation().ァ();

        if (formError == null) {
            // Form closed without error: store the resulting consent status.
            boolean consented = status == 2
                    || status == 3
                    || status == 0;
            BaseApplication.getInstance();
            PrefFile prefs = PrefManager.Holder.INSTANCE.getPrefs("_AdConset");
            PrefStore.Editor editor = prefs.new Editor();
            editor.putBoolean("r", consented);
            editor.putInt(status, "s2");
            editor.putLong(System.currentTimeMillis(), "t");
            // Status, consent flag and dismissal time are saved together; after a form error
            // nothing is stored.
            editor.save(false);
        }

        // The callback fires with true whether or not the form reported an error.
        callback.invoke(Boolean.TRUE);
    }
}
