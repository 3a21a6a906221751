/*
 * Handles dismissal of the UMP consent form: after an error-free close it writes a consent flag,
 * the raw status and the current time to the "_AdConset" tracker store, and the callback then
 * receives TRUE whether or not an error was reported.
 */
package unnamed;

import android.app.Activity;

import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function1;

public final class ConsentFormDismissListener implements com.google.android.ump.ConsentForm.OnConsentFormDismissedListener {

    public final Function1 callback;

    public ConsentFormDismissListener(Activity activity, Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        final int status = ConsentForm.getConsentInfo().getConsentStatus();

        // Nothing is stored when formError is non-null; otherwise consented is true for status 0,
        // 2 or 3 and false for any other, e.g. 1.
        if (formError == null) {
            // Form closed without error: store the resulting consent status.
            boolean consented = status == 2
                    || status == 3
                    || status == 0;
            BaseApplication.getInstance();
            ConsentStorage prefs = AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("_AdConset");
            AnalyticsStore.StoreTransactionEditor editor = prefs.new StoreTransactionEditor();
            // Keys are "r" for the flag, "s2" for the raw status and "t" for epoch milliseconds;
            // putInt and putLong take the value before the key.
            editor.putBoolean("r", consented);
            editor.putInt(status, "s2");
            editor.putLong(System.currentTimeMillis(), "t");
            editor.commit(false);
        }

        callback.invoke(Boolean.TRUE);
    }
}
