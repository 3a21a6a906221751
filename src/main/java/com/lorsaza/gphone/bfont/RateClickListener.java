/*
 * Preference click handler that opens the market page for this app's own package name through
 * PrefWnd.openMarketPage, from the settings fragment's activity, and consumes the click.
 */
package com.lorsaza.gphone.bfont;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

public final class RateClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public RateClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FragmentActivity activity = owner.getActivity();
        final String myName = PrefWnd.TAG;
        PrefWnd.openMarketPage(activity, activity.getPackageName());
        return true;
    }
}
