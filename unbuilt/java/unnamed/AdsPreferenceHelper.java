package unnamed;

import android.content.Context;

import androidx.preference.Preference;

import com.lorsaza.gphone.bfont.R;

public abstract class AdsPreferenceHelper {
    public static void updateAdsSummary(Preference pref) {
        final Context ctx = pref.齆;
        // The summary is blank until basic consent exists. After that it reports whether
        // personalised ads were allowed.
        if (GdprConsent.hasBasicConsent(ctx)) {
            int strId = GdprConsent.hasAdConsent(ctx) ? R.string.bab_person_ads_yes_msg
                    : R.string.bab_person_ads_no_msg;
            pref.轢(pref.齆.getString(strId));
        } else {
            pref.轢("");
        }
    }
}
