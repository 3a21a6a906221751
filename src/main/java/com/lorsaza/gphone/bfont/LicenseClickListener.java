/*
 * Preference click handler that opens the license screen for the settings fragment's activity
 * through LicWnd.start and consumes the click.
 */
package com.lorsaza.gphone.bfont;

import androidx.preference.Preference;

public final class LicenseClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public LicenseClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LicWnd.start(owner.getActivity());
        return true;
    }
}
