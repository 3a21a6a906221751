package com.lorsaza.gphone.bfont;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import unnamed.UrlLauncher;

/**
 * Opens the privacy policy page from the settings screen. Returning true marks the click as
 * handled.
 */
public final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {

	public final PrefWnd.SettingsFragment settingsFragment;

	public PrivacyPolicyClickListener(final PrefWnd.SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// The activity is read at click time, so the URL opens in whatever activity currently
		// hosts the fragment.
		final FragmentActivity activity = settingsFragment.getActivity();
		UrlLauncher.openUrl(activity, Uri.parse("https://www.app-vendor.example/privacy_policy.htm"));
		return true;
	}
}
