/*
 * Opens the permission management screen when a settings preference is tapped, starting
 * ManagePermissionsWnd from the activity that currently hosts the settings fragment.
 */
package com.lorsaza.gphone.bfont;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.Preference;

public final class ManagePermissionsClickListener implements Preference.OnPreferenceClickListener {
	public final PrefWnd.SettingsFragment settingsFragment;

	public ManagePermissionsClickListener(final PrefWnd.SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		final Activity activity = settingsFragment.getActivity();
		final Intent intent = new Intent(activity, ManagePermissionsWnd.class);
		activity.startActivity(intent);
		// Returning true reports the click as handled, so the preference does nothing further with
		// it.
		return true;
	}
}
