/*
 * Preference click handler that opens the same about screen as the plain about entry, passing 4
 * instead of 0, and returns true to consume the click.
 */
package com.lorsaza.gphone.bfont;

import androidx.preference.Preference;

public final class AboutSectionClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public AboutSectionClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AboutWnd.start(owner.getActivity(), 4, -1);
        return true;
    }
}
