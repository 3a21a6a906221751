/*
 * Preference click handler that passes the settings fragment's activity to ConfigManager.shareApp
 * with the fixed argument 10 and consumes the click.
 */
package com.lorsaza.gphone.bfont;

import androidx.preference.Preference;

import unnamed.ConfigManager;

public final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public FeedbackClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ConfigManager.shareApp(owner.getActivity(), 10);
        return true;
    }
}
