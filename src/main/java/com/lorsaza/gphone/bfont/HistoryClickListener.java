/*
 * Preference click handler that starts the history screen as a new activity from the settings
 * fragment's activity and returns true, so the preference takes no further action.
 */
package com.lorsaza.gphone.bfont;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

public final class HistoryClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public HistoryClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final Context context = owner.getActivity();
        context.startActivity(new Intent(context, HistoryWnd.class));
        return true;
    }
}
