/*
 * Reads a preference key from the extras of the intent that started the host activity during
 * onCreate. In onViewCreated it looks that key up. When it names a PreferenceScreen, the activity
 * title becomes that screen's title; otherwise the stored key is cleared. onCreate must run before
 * onViewCreated for the key to be present.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

public abstract class BasePreferenceFragment extends PreferenceFragmentBase
{
   public String prefKey;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      PreferenceTreeWalker walker = PreferenceTreeWalker.INSTANCE;
      Activity activity = getActivity();
      walker.getClass();
      // str stays null whenever the activity, its intent or its extras are missing, and no title
      // change happens later.
      String str = null;
      if (null != activity) {
         Intent intent = activity.getIntent();
         if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
               str = bundle.getString(PreferenceTreeWalker.PREF_KEY);
            }
         }
      }
      prefKey = str;
   }

   @Override
   public void onViewCreated( View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      String prefKey = this.prefKey;
      if (null != prefKey) {
         Preference preference = findPreference(prefKey);
         // instanceof also fails when findPreference returns null, so an unknown key is cleared
         // just like a non-screen preference.
         if ((preference instanceof PreferenceScreen)) {
            requireActivity().setTitle(((PreferenceScreen)preference).getTitle());
         } else {
            this.prefKey = null;
         }
      }
   }
}
