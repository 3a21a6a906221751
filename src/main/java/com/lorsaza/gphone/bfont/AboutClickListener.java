/*
 * Preference click handler that opens the about screen for the settings fragment's activity,
 * passing the fixed arguments 0 and -1, and consumes the click.
 */
package com.lorsaza.gphone.bfont;

import androidx.preference.Preference;

public final class AboutClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public AboutClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AboutWnd.start(owner.getActivity(), 0, -1);
        return true;
    }
}
