/*
 * Handles the language preference click in one of two ways. When ActivityChecker reports support,
 * it opens the system's per-app locale settings; otherwise it builds an in-app picker. The picker
 * has 17 rows taken from LocalePreference.LOCALE_CODES, and each code becomes a Locale and its
 * display name. Rows whose code yields no locale get the default label and the configuration
 * locale. It then chooses which row starts checked, from the saved tag or the current locale, and
 * passes the names, locales and codes to LocalePreference.showLocaleDialog.
 */
package com.lorsaza.gphone.bfont;

import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import java.util.Locale;
import java.util.Random;

import unnamed.ActivityChecker;
import unnamed.AppResources;
import unnamed.BaseApplication;
import unnamed.LocaleManager;
import unnamed.LocalePreference;

public final class LanguageClickListener implements Preference.OnPreferenceClickListener {
    public final PrefWnd.SettingsFragment owner;
    public LanguageClickListener(PrefWnd.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Random random = CoreApp.random;
        LocalePreference fm = ((CoreApp) BaseApplication.getInstance()).localePreference;
        final FragmentActivity activity = owner.getActivity();
        // The loops below read indexes 0 to 16 of this array, so it must hold at least 17 codes.
        String[] codes = LocalePreference.LOCALE_CODES;
        if (ActivityChecker.isSupported(activity)) {
            LocaleManager.openAppLocaleSettings(activity);
        } else {
            String defaultName = activity.getString(R.string.bl_pref_sel_language_default);
            // The current locale as a tag, matched against rows when no saved setting selects one.
            String current = LocaleManager.toLocaleTag(LocaleManager.getCurrentLocale(activity));
            String title = activity.getString(R.string.bl_pref_sel_language_title);
            if (ActivityChecker.isSupported(activity)) {
                LocaleManager.openAppLocaleSettings(activity);
            } else {
                String[] names = new String[17];
                Locale[] locales = new Locale[17];
                String saved = "";
                // If the read fails, saved stays empty and is handled the same as nothing saved.
                try {
                    saved = fm.readLocaleTag(activity);
                } catch (Exception e) {
                    // ignore
                }
                // with nothing saved, the entry with an empty code is preselected
                int checked = -1;
                if (TextUtils.isEmpty(saved)) {
                    for (int k = 0; k < 17; k++) {
                        if (TextUtils.isEmpty(codes[k])) {
                            checked = k;
                            break;
                        }
                    }
                }
                int defaultIndex = -1;
                for (int i = 0; i < 17; i++) {
                    String code = codes[i];
                    Locale locale;
                    if (!TextUtils.isEmpty(code)) {
                        // A plain zh code is shown and matched as zh_TW.
                        if (code.equals("zh")) {
                            code = "zh_TW";
                        }
                        Pair pair = LocaleManager.splitLocaleTag(code);
                        String language = (String) pair.first;
                        String country;
                        // Language plus country gives a regional locale and language alone gives a
                        // plain one; an empty language gives no locale.
                        if (!language.isEmpty() && !(country = (String) pair.second).isEmpty()) {
                            locale = new Locale(language, country);
                        } else if (!language.isEmpty()) {
                            locale = new Locale(language);
                        } else {
                            locale = null;
                        }
                    } else {
                        locale = null;
                    }
                    if (locale != null) {
                        names[i] = LocaleManager.getLocaleDisplayName(locale);
                        locales[i] = locale;
                    } else {
                        names[i] = defaultName;
                        // Falls back to the JVM default locale when the resource configuration
                        // yields none.
                        Locale systemLocale = LocaleManager.getLocaleFromConfiguration(
                                AppResources.getResources().getConfiguration());
                        if (systemLocale == null) {
                            systemLocale = Locale.getDefault();
                        }
                        locales[i] = systemLocale;
                        // Records the last row without a locale, because later rows of that kind
                        // overwrite it.
                        defaultIndex = i;
                    }
                    // Only the first match is taken, and a row already preselected through an
                    // empty saved tag is kept.
                    if (checked == -1 && LocaleManager.localeTagsMatch(code, current)) {
                        checked = i;
                    }
                }
                // When no row is checked and the default row's locale tag matches the current
                // locale, the default row is checked; otherwise checked passes through unchanged,
                // possibly as -1. Example: no row matched, and default row 0 holds a system locale
                // equal to current, so row 0 starts checked.
                fm.showLocaleDialog(activity, title, names,
                        checked != -1 || defaultIndex < 0
                                || !LocaleManager.localeTagsMatch(LocaleManager.toLocaleTag(locales[defaultIndex]), current)
                                ? checked : defaultIndex,
                        locales, codes);
            }
        }
        return true;
    }
}
