/*
 * Click listener that starts a consent-info request for the clicked preference. A long "waiting"
 * toast is shown during the request and handed over through ToastCallback, and the result goes to
 * a PreferenceActionCallback for the same preference.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import com.lorsaza.gphone.bfont.R;

public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener
{
   @Override
   public final boolean onPreferenceClick(Preference pref)
   {
      Context ctx = pref.getContext();
      // Only an Activity context can start the request. For any other context the click is not
      // consumed, so false is returned.
      if ((((Object)ctx) instanceof Activity)) {
         Activity activity = (Activity)ctx;
         // Duration 1 is Toast.LENGTH_LONG.
         Toast toast = ChannelResult2.showToast(activity, R.string.bl_waiting, 1);
         ConsentForm.requestConsentInfo(activity, true, new ToastCallback(toast), new PreferenceActionCallback(pref));
         return true;
      }

      return false;
   }
}
