package unnamed;

import androidx.preference.Preference;

/**
 * After the consent flow ends, refreshes the ads summary of the preference.
 */
public final class PreferenceActionCallback implements GdprConsent.ConsentCallback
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
      // When the consent status is 1, the preference is passed false through 觻.
      if (1 == GdprConsent.getInstance().getConsentStatus()) {
         pref.觻(false);
      }
   }
}
