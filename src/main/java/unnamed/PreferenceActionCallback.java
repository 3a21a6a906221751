/*
 * Consent-result callback tied to one preference. It refreshes the preference's ads summary first,
 * then disables the preference according to the current consent status.
 */
package unnamed;

import androidx.preference.Preference;

public final class PreferenceActionCallback implements ConsentForm.ConsentCallback
{
   public final Preference preference;

   public PreferenceActionCallback(Preference pref)
   {
      preference = pref;
   }

   @Override
   public final void onResult(boolean typeChanged)
   {
      Preference pref = preference;
      AdsPreferenceHelper.updateAdsSummary(pref);
      // When the consent status is 1 (not required), the preference is disabled.
      if (1 == ConsentForm.getConsentInfo().getConsentStatus()) {
         pref.setEnabled(false);
      }
   }
}
