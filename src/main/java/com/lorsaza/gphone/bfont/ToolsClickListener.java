/*
 * Preference click handler that calls NotificationPermissionHelper.request with the settings
 * fragment's activity passed twice and -1, then returns true to consume the click.
 */
package com.lorsaza.gphone.bfont;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import unnamed.NotificationPermissionHelper;

public final class ToolsClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public ToolsClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FragmentActivity activity = owner.getActivity();
        NotificationPermissionHelper.request(activity, activity, -1);
        return true;
    }
}
