/*
 * Preference click handler that opens the privacy policy through PrivacyHelper.openPolicy for the
 * settings fragment's activity and returns true, so the click counts as handled.
 */
package com.lorsaza.gphone.bfont;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import unnamed.PrivacyHelper;

public final class PrivacyClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public PrivacyClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final FragmentActivity activity = owner.getActivity();
        final String myName = PrefWnd.TAG;
        PrivacyHelper.openPolicy(activity);
        return true;
    }
}
