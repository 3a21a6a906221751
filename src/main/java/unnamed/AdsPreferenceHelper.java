/*
 * Sets a preference's summary from ConsentForm's checks: a message for personalized or
 * non-personalized ads once basic consent exists, and an empty summary before that.
 */
package unnamed;

import android.content.Context;

import androidx.preference.Preference;

import com.lorsaza.gphone.bfont.R;

public abstract class AdsPreferenceHelper {
    public static void updateAdsSummary(Preference pref) {
        final Context ctx = pref.getContext();
        if (ConsentForm.hasBasicConsent(ctx)) {
            int strId = ConsentForm.hasAdConsent(ctx) ? R.string.bab_person_ads_yes_msg
                    : R.string.bab_person_ads_no_msg;
            pref.setSummary(pref.getContext().getString(strId));
        } else {
            pref.setSummary("");
        }
    }
}
