/*
 * Lets subclasses show their own fragment for chosen preference classes instead of the default
 * preference dialog. PREFERENCE_FRAGMENTS maps an exact preference class to the fragment class to
 * create. onDisplayPreferenceDialog builds that fragment with the preference key as its "key"
 * argument and this fragment as its target. It then shows the fragment as a dialog or adds it by
 * transaction.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.HashMap;

public abstract class PreferenceFragmentBase extends PreferenceFragmentCompat {
    public static final HashMap<Class<? extends Preference>, Class<? extends Fragment>> PREFERENCE_FRAGMENTS =
            new HashMap<>();

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Lookup uses the exact runtime class, so a subclass of a registered preference is not
        // matched. When a fragment with the dialog tag already exists, the call goes to super.
        if (getParentFragmentManager().findFragmentByTag(
                "androidx.preference.PreferenceFragment.DIALOG") == null &&
                PREFERENCE_FRAGMENTS.containsKey(preference.getClass())) {
            // Any exception from creating or showing the fragment is swallowed, and nothing is
            // displayed.
            try {
                //noinspection ConstantConditions
                final Fragment f = PREFERENCE_FRAGMENTS.get(preference.getClass()).newInstance();
                final String key = preference.getKey();

                final Bundle args = new Bundle(1);
                args.putString("key", key);
                f.setArguments(args);

                f.setTargetFragment(this, 0);

                final FragmentManager fm = getParentFragmentManager();
                if (f instanceof DialogFragment) {
                    final DialogFragment dialogFragment = (DialogFragment) f;
                    dialogFragment.show(fm, "androidx.preference.PreferenceFragment.DIALOG");
                } else {
                    final FragmentTransaction trans = fm.beginTransaction();
                    trans.add(0, f, "androidx.preference.PreferenceFragment.DIALOG");
                    trans.commit();
                }
            } catch (Exception ignored) {
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

}
