/*
 * Drives a settings screen built from R.xml.preferences inside the container of a hosting
 * activity. PreferenceHost finds or creates the PrefFragment in R.id.container and removes
 * preferences from it. PrefFragment reaches back to its host through getPrefHost, which asks the
 * activity for its PrefWnd.SettingsFragment and caches it. The fragment's lifecycle does the work.
 * onCreate loads the XML and may narrow the root to one sub-screen named in the intent.
 * onViewCreated wires click listeners, summaries and styling, onStart and onStop register and
 * unregister the host for shared-preference changes, and onResume refreshes the notification
 * summary.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import com.lorsaza.gphone.bfont.AboutClickListener;
import com.lorsaza.gphone.bfont.AboutSectionClickListener;
import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.DelayedMessageHandler;
import com.lorsaza.gphone.bfont.FeedbackClickListener;
import com.lorsaza.gphone.bfont.HistoryClickListener;
import com.lorsaza.gphone.bfont.LanguageClickListener;
import com.lorsaza.gphone.bfont.LicWnd;
import com.lorsaza.gphone.bfont.LicenseClickListener;
import com.lorsaza.gphone.bfont.ManagePermissionsClickListener;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.PrivacyClickListener;
import com.lorsaza.gphone.bfont.PrivacyPolicyClickListener;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.RateClickListener;
import com.lorsaza.gphone.bfont.ToolsClickListener;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/* Hosts the preference fragment; the activity passed in must implement OnListener. */
public class PreferenceHost {
    /**
     * getFragment returns this type, and its callers here cast the result back to PrefFragment.
     */
    public interface Contract {
    }

    /**
     * The hosting activity implements this; getPrefHost casts the activity to it to reach the
     * settings host.
     */
    public interface OnListener {
        PrefWnd.SettingsFragment getPrefWindow();
    }

    /**
     * Each lifecycle callback resolves the host first and skips all host-specific work while it is
     * null, which is the case before the fragment is attached.
     */
    public static final class PrefFragment extends BasePreferenceFragment implements Contract {
        public static final int NO_ID;
        /**
         * Cached result of getPrefHost; it stays null until an attached activity has supplied it.
         */
        public PreferenceHost host;

        static {
            NO_ID = 0;
        }

        @Override
        public final void onPause() {
            // Called only for its side effect of resolving and caching host.
            getPrefHost();
            super.onPause();
        }

        /**
         * The preferences are added in onCreate by loadPreferences.
         */
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        /**
         * Inflates R.xml.preferences into the current screen; onCreate calls it on the fragment
         * returned by the host's getFragment.
         */
        public final void loadPreferences() {
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public final void onCreate(Bundle arg0) {
            // The super call comes first so the preference manager exists before loadPreferences
            // adds the XML.
            super.onCreate(arg0);

            Object tmpObj = getPrefHost();
            if (tmpObj != null) {
                PrefWnd.SettingsFragment host = (PrefWnd.SettingsFragment) tmpObj;

                // getFragment returns the PrefFragment found in R.id.container, or a new instance
                // when none is found there.
                final PrefFragment frag = (PrefFragment) host.getFragment();

                // Any failure while inflating or switching screens is logged and swallowed,
                // leaving whatever screen was built so far.
                try {
                    frag.loadPreferences();
                    final Activity act = frag.getActivity();
                    if (act != null) {
                        // open the sub screen whose key was passed in the intent extras
                        Intent intent = act.getIntent();
                        BaseBundle extras;
                        String prefAct;
                        if (intent != null && (extras = intent.getExtras()) != null) {
                            // PREF_KEY in the extras names the sub-screen to open; missing extras
                            // or a missing key leave the full screen as root.
                            prefAct = extras.getString(PreferenceTreeWalker.PREF_KEY);
                        } else {
                            prefAct = null;
                        }
                        if (prefAct != null) {
                            Preference pref = frag.findPreference(prefAct);
                            // Only a key naming a PreferenceScreen switches the root; a key that
                            // finds nothing or finds another preference type is ignored.
                            if (pref instanceof PreferenceScreen) {
                                // prefKey records which sub-screen is now the root.
                                frag.prefKey = prefAct;

                                final PreferenceScreen subScreen = (PreferenceScreen)pref;

                                // detached from its parent before it becomes the root
                                if (subScreen.getParent() != null) {
                                    subScreen.getParent().removePreference(subScreen);
                                }
                                frag.setPreferenceScreen(subScreen);
                                // The activity title follows the sub-screen, e.g. opening a screen
                                // titled Notifications makes that the window title.
                                act.setTitle(subScreen.getTitle());
                            }
                        }
                    }
                } catch (Exception e) {
                    BaseApplication.logError("failed to add pref resource", e);
                }
            }
        }

        @Override
        public final void onDestroy() {
            // As in onPause, this only resolves and caches host.
            getPrefHost();
            super.onDestroy();
        }

        @Override
        public final void onStop() {
            PreferenceHost host = getPrefHost();
            if (host != null) {
                PrefWnd.SettingsFragment act = (PrefWnd.SettingsFragment) host;

                // Unregisters the same host object that onStart registered, on the default shared
                // preferences of the fragment's activity.
                PreferenceManager.getDefaultSharedPreferences(((PrefFragment) act.getFragment()).getActivity()).unregisterOnSharedPreferenceChangeListener(act);
            }

            super.onStop();
        }

        @Override
        public final void onViewCreated(View arg0, Bundle arg1) {
            Object tmpObj;

            tmpObj = getPrefHost();
            if(tmpObj != null) {
                PrefWnd.SettingsFragment settingsFragment = (PrefWnd.SettingsFragment)tmpObj;
                FragmentActivity act = settingsFragment.getActivity();
                PrefFragment fragment = (PrefFragment) settingsFragment.getFragment();
                PreferenceManager pref_mgr = fragment.getPreferenceManager();

                // A fresh handler on the main looper is stored on the host each time the view is
                // created, replacing any earlier one.
                settingsFragment.handler = new DelayedMessageHandler(settingsFragment, Looper.getMainLooper());

                // On API 26 (O) and later this entry gets a ToolsClickListener; below that it is
                // removed from the screen.
                Preference pref = pref_mgr.findPreference("noty_sys_settings_v26");
                if(pref != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        pref.setOnPreferenceClickListener(new ToolsClickListener(settingsFragment));
                    } else {
                        settingsFragment.removePreference(pref);
                    }
                }

                // The cast requires noti_icon to be a two-state preference in the XML; any other
                // type makes it throw ClassCastException.
                TwoStatePreference pref2 = (TwoStatePreference) pref_mgr.findPreference("noti_icon");
                if(pref2 != null) {
                    // the summary shows at once while the switch is off
                    pref2.setSummaryOff(pref2.getContext().getString(R.string.pref_notification_off_desc_v14));
                }

                LicWnd.checkLicense(act);

                // Root access can be toggled only on a rooted device; elsewhere it is unchecked,
                // which overwrites a stored true with false, and then disabled.
                pref2 = (TwoStatePreference) pref_mgr.findPreference("root_access");
                if(pref2 != null) {
                    if (RootUtil.isRooted()) {
                        pref2.setEnabled(true);
                    } else {
                        pref2.setChecked(false);
                        pref2.setEnabled(false);
                    }
                }

                pref = ((PrefFragment) settingsFragment.getFragment()).getPreferenceManager().findPreference("app_theme");
                if(pref != null) {
                    pref.setSummary(PrefWnd.SettingsFragment.getThemeName(act));
                }

                if(!ColorUtils.isDynamicColorSupported()) {
                    pref = pref_mgr.findPreference("sys_colors");
                    if (pref != null) {
                        settingsFragment.removePreference(pref);
                    }
                }

                pref = pref_mgr.findPreference("manage_permissions");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new ManagePermissionsClickListener(settingsFragment));
                }

                // The summary shows the chosen locale's display name, or the default-language
                // string when LocaleManager holds no locale.
                pref = pref_mgr.findPreference("sel_lang");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new LanguageClickListener(settingsFragment));

                    Random rnd = CoreApp.random;
                    CoreApp app = (CoreApp)BaseApplication.getInstance();
                    LocaleManager localePreference = app.localePreference;
                    Locale curLocale = localePreference.getLocale();

                    if (null != curLocale) {
                        pref.setSummary(LocaleManager.getLocaleDisplayName(curLocale));
                    } else {
                        pref.setSummary(act.getString(R.string.bl_pref_sel_language_default));
                    }
                }

                /* init app theme */
                ListPreference pref3 = (ListPreference) pref_mgr.findPreference("app_theme");
                if(null != pref3) {
                    String[] entries = act.getResources().getStringArray(R.array.pref_app_themes);
                    String[] entryValues = act.getResources().getStringArray(R.array.pref_app_theme_values);

                    // From API 29 (Q) a system-default choice with value "2" is appended, e.g. two
                    // themes from resources become three entries. setValue below selects by the
                    // theme enum's ordinal as text, so the entry values must be those decimal
                    // ordinals.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String[] newEntries = Arrays.copyOf(entries, entries.length + 1);
                        newEntries[entries.length] = act.getString(R.string.bl_system_default);
                        entries = newEntries;
                        String[] newEntriesValue = Arrays.copyOf(entryValues, entryValues.length + 1);
                        newEntriesValue[entryValues.length] = Integer.toString(2);
                        entryValues = newEntriesValue;
                    }

                    pref3.setEntries(entries);
                    pref3.setEntryValues(entryValues);

                    pref3.setValue(Integer.toString(PrefWnd.getAppTheme(act).ordinal()));
                    pref3.setSummary(PrefWnd.SettingsFragment.getThemeName(act));
                }

                pref = pref_mgr.findPreference("share_app");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new FeedbackClickListener(settingsFragment));
                }

                pref = pref_mgr.findPreference("more_apps");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new PrivacyClickListener(settingsFragment));
                }

                pref = pref_mgr.findPreference("view_on_market");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new RateClickListener(settingsFragment));
                }

                pref = pref_mgr.findPreference("app_log");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new HistoryClickListener(settingsFragment));
                }

                pref = pref_mgr.findPreference("open_source_licenses");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new AboutSectionClickListener(settingsFragment));
                }

                pref = pref_mgr.findPreference("privacy_policy");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new PrivacyPolicyClickListener(settingsFragment));
                }

                // ad consent: set up the preference, or remove it when not needed
                Preference removePref = null;
                pref = pref_mgr.findPreference("ad_consent");
                if(null != pref) {
                    AtomicBoolean adsReady = InitFlag.initialized;
                    // The tracker's "r" flag decides whether the consent entry stays; when it is
                    // false the entry is removed after the lookup.
                    if (AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("_AdConset").getBoolean("r")) {
                        AdsPreferenceHelper.updateAdsSummary(pref);
                        pref.setEnabled(true);
                        pref.setOnPreferenceClickListener(new PreferenceClickHandler());
                    } else {
                        removePref = pref;
                    }
                }

                if(null != removePref) {
                    settingsFragment.removePreference(removePref);
                }

                pref = pref_mgr.findPreference("purchased_lic");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new LicenseClickListener(settingsFragment));

                    Random rnd = CoreApp.random;
                    CoreApp app = (CoreApp)BaseApplication.getInstance();
                    // Without a level-1 purchase record, the summary from the XML is left
                    // unchanged.
                    PurchaseRecord rec = LicWnd.getLevel1Purchase();

                    if (null != rec) {
                        String purchaseToken = rec.getPurchaseToken();
                        String versionName = purchaseToken;
                        // A token equal to "level1" is shown as "PRO license"; any other token is
                        // shown as is.
                        if(versionName.equals("level1")) {
                            versionName = "PRO license";
                        }
                        // kk is the 1-24 hour field, so a purchase at midnight prints as 24:00:00.
                        CharSequence purchaseTimeSpan = DateFormat.format("yyyy/MM/dd kk:mm:ss", rec.purchase.getPurchaseTime());

                        pref.setSummary(act.getString(R.string.lic_purchased_order_info, versionName, purchaseTimeSpan));
                    }
                }

                pref = pref_mgr.findPreference("about");
                if(null != pref) {
                    pref.setOnPreferenceClickListener(new AboutClickListener(settingsFragment));
                }
            }

            // Styling runs on this fragment's own screen whether or not a host was found;
            // requireActivity throws if the fragment is detached.
            FragmentActivity context = requireActivity();
            PreferenceScreen prefScr = getPreferenceScreen();

            if (prefScr == null) {
                // Ignore
            } else {
                boolean useSpaces = context.getResources().getBoolean(R.bool.bl_pref_icon_space_reserved);
                // isSpaceAdded is true when the resource value differs from the root's current
                // icon-space setting, e.g. resource true and root false.
                boolean isSpaceAdded = useSpaces != prefScr.isIconSpaceReserved();

                int collapseIdx = context.getResources().getInteger(R.integer.bl_pref_group_initial_expanded);

                PreferenceStyleVisitor dco = new PreferenceStyleVisitor(isSpaceAdded, useSpaces, collapseIdx, context);
                // The root is visited directly with arguments 0 and 0, then forEachPreference
                // walks the rest of the tree with 1 as its starting argument.
                dco.visit(prefScr, Integer.valueOf(0), Integer.valueOf(0));
                PreferenceTreeWalker.forEachPreference(dco, prefScr, 1);
            }

            // The super call comes last, after the screen and its preferences are set up.
            super.onViewCreated(arg0, arg1);
        }

        @Override
        public final void onActivityResult(int arg0, int arg1, Intent arg2) {
            // Fetched only to fill the cache; the value is not used here.
            PreferenceHost act = getPrefHost();
            super.onActivityResult(arg0, arg1, arg2);
        }

        /**
         * Resolves the host once from the attached activity and caches it. Before attachment it
         * returns null without caching. An activity that does not implement OnListener causes a
         * ClassCastException here.
         */
        public final PreferenceHost getPrefHost() {
            if (host == null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    host = ((PreferenceHost.OnListener) activity).getPrefWindow();
                }
            }

            return host;
        }

        @Override
        public final void onResume() {
            super.onResume();

            PreferenceHost host = getPrefHost();
            if (host != null) {
                PrefWnd.SettingsFragment settingsFragment = (PrefWnd.SettingsFragment) host;

                Context cur = settingsFragment.getActivity();

                // Rechecked on every resume so a change made while the screen was hidden, e.g. in
                // system settings, shows up. The summary is null when notifications are enabled,
                // otherwise the off notice.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PrefFragment prefFr = (PrefFragment) settingsFragment.getFragment();
                    Preference pref = prefFr.getPreferenceManager().findPreference("noty_sys_settings_v26");
                    if(null != pref) {
                        boolean hasNotification = NotificationPermissionHelper.areNotificationsEnabled(cur);
                        pref.setSummary(hasNotification ? null : cur.getString(R.string.bl_app_notifications_off));
                    }
                }
            }
        }

        @Override
        public final void onStart() {
            super.onStart();

            Object tmpObj = getPrefHost();
            if(tmpObj != null) {
                PrefWnd.SettingsFragment host = (PrefWnd.SettingsFragment) tmpObj;

                // The context is the activity of the fragment returned by getFragment, matching
                // the one onStop uses to unregister.
                Context ctx = ((PrefFragment) host.getFragment()).getActivity();

                // Registered in onStart and unregistered in onStop, so each listener is added once per
                // start/stop cycle.
                PreferenceManager.getDefaultSharedPreferences(ctx).registerOnSharedPreferenceChangeListener(host);
            }
        }
    }

    public final FragmentActivity activity;
    /**
     * Set lazily by getFragment and reused afterward.
     */
    public PrefFragment fragment;
    /**
     * Always R.id.container; getFragment searches this view id for an existing PrefFragment.
     */
    public final int containerId;

    /**
     * Throws IllegalArgumentException for any activity that does not implement OnListener, before
     * anything is stored.
     */
    public PreferenceHost(FragmentActivity activity) {
        if (!(activity instanceof OnListener)) {
            final String activityName = activity.getClass().getName();
            throw new IllegalArgumentException(activityName + " should implement PreferenceFragmentProxy.OnListener!");
        }

        this.activity = activity;
        this.containerId = R.id.container;
    }

    /**
     * The first call looks in the container and, if no PrefFragment is there, creates one that is
     * not added to the activity. Either way the result is cached, so later calls never look again.
     */
    public final Contract getFragment() {
        if (this.fragment == null) {
            Fragment fragment = this.activity.getSupportFragmentManager().findFragmentById(this.containerId);

            this.fragment = fragment instanceof PrefFragment ? (PrefFragment) fragment : new PrefFragment();
        }
        return this.fragment;
    }

    /**
     * Does nothing when the fragment has no screen yet or the preference has no parent, e.g. after
     * it was already removed.
     */
    public final void removePreference(Preference pref) {
        PrefFragment prefFr = (PrefFragment) getFragment();
        PreferenceScreen prefScr = prefFr.getPreferenceScreen();

        PreferenceGroup g = null;
        if(null != prefScr) {
            g = pref.getParent();
        }

        if (g != null) {
            // detaches the preference from its parent group; the group asks the adapter to
            // rebuild the hierarchy
            g.removePreference(pref);
        }
    }

    /**
     * Throws NullPointerException when the fragment is not attached, instead of returning null.
     */
    public final FragmentActivity getActivity() {
        final Contract fragment = getFragment();

        FragmentActivity activity = ((PrefFragment) fragment).getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        return activity;
    }

}
