/*
 * Checks PrefWnd, the settings activity, reached from the main screen's side menu or opened
 * directly with COMPONENT_EXTRA. Entries are looked up by key through Screens.pref and clicked.
 * After AppHost.settle, the intent they started is read from the activity's shadow, and stored
 * choices are read from the default SharedPreferences. Some cases run on SDK 30 via AppHost.onSdk
 * to reach branches for older platforms: the notification summary, the removal of sys_colors, and
 * the in-app language dialog. The others use the runner's default SDK, where noti_icon starts off
 * and language opens the system page.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import unnamed.AdArgs;

/** The settings window: its entries, what each does, and the defaults it seeds. */
@RunWith(AppTestRunner.class)
public class PrefWndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the window through AppHost.start with SetFont2Wnd's component in COMPONENT_EXTRA, the
     * caller the restart checks expect.
     */
    private PrefWnd open() throws Exception {
        Intent it = new Intent(app, PrefWnd.class)
                .putExtra(PrefWnd.COMPONENT_EXTRA, new ComponentName(app, SetFont2Wnd.class));
        return (PrefWnd) AppHost.start(it);
    }

    /**
     * Clicks the entry, settles so queued handlers run, and pops the next started intent, or null
     * if none. Each call consumes one intent, so calls made in turn each see their own.
     */
    private static Intent click(PrefWnd w, String key) {
        Screens.pref(w, key).performClick();
        AppHost.settle();
        return shadowOf(w).getNextStartedActivity();
    }

    /**
     * True when a notification with this id is posted; the checks treat its presence as the
     * status-bar icon being shown.
     */
    private boolean iconShown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3428539) != null;
    }

    @Test
    public void drawerOpensSettingsWithTheEntriesAndSeededDefaults() throws Exception {
        SetFont2Wnd main = Robolectric.buildActivity(SetFont2Wnd.class).setup().get();
        main.onLeftMenuItemSelected(new RoboMenuItem(R.id.menu_pref));
        // The drawer item's started intent is opened as a real activity, so the entries are built
        // as the user would see them.
        PrefWnd w = (PrefWnd) AppHost.start(shadowOf(main).getNextStartedActivity());

        for (String key : new String[] {"noty_sys_settings_v26", "noti_icon", "noti_icon_hide_when_normal",
                "root_access", "app_theme", "sys_colors", "manage_permissions", "sel_lang", "purchased_lic",
                "share_app", "more_apps", "view_on_market", "app_log", "privacy_policy", "open_source_licenses",
                "about"}) {
            // Passing the key as the message names the missing entry when one is absent.
            assertNotNull(key, Screens.pref(w, key));
        }
        // no consent is required here, so the consent entry is taken away
        assertNull(Screens.pref(w, "ad_consent"));
        // Each read uses the opposite default (true, or null), so a pass proves a value was
        // actually stored rather than read as a fallback.
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.getBoolean("noti_icon", true)); // Android 13+: off until asked
        assertFalse(prefs.getBoolean("root_access", true));
        assertEquals("2", prefs.getString("app_theme", null));
        // The stored "2" is shown with the summary "System default".
        assertEquals("System default", Screens.pref(w, "app_theme").getSummary());
    }

    @Test
    public void notiIconOnAsksThePermissionThenShowsTheIconAndOffRemovesIt() throws Exception {
        PrefWnd w = open();
        // Turning the switch on does not just store true: it first starts RuntimePermissionsWnd
        // for a result, asking for POST_NOTIFICATIONS.
        Screens.pref(w, "noti_icon").performClick();
        ShadowActivity.IntentForResult ask = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(RuntimePermissionsWnd.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                ask.intent.getStringArrayExtra(RuntimePermissionsWnd.EXTRA_PERMISSIONS)[0]);

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The grant comes before the OK answer, so the icon is posted once the result is handled.
        shadowOf(w).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        AppHost.settle();
        assertTrue(iconShown());

        // A second click turns the switch off and removes the posted icon.
        Screens.pref(w, "noti_icon").performClick();
        AppHost.settle();
        assertFalse(iconShown());
    }

    @Test
    public void notiIconRefusedSwitchesBackOff() throws Exception {
        PrefWnd w = open();
        Screens.pref(w, "noti_icon").performClick();
        ShadowActivity.IntentForResult ask = shadowOf(w).getNextStartedActivityForResult();
        // A canceled answer turns the switch back off and also stores false.
        shadowOf(w).receiveResult(ask.intent, Activity.RESULT_CANCELED, new Intent());
        AppHost.settle();
        assertFalse(((TwoStatePreference) Screens.pref(w, "noti_icon")).isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("noti_icon", true));
    }

    @Test
    public void hideWhenNormalTakesTheIconAwayAtNormalSize() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted and true committed before opening, the icon is on from the
        // start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("noti_icon", true).commit();
        PrefWnd w = open();
        // No display size has changed here, so the first click hides the icon, as at normal size;
        // the second click shows it again.
        Screens.pref(w, "noti_icon_hide_when_normal").performClick();
        AppHost.settle();
        assertTrue(PrefWnd.isNotiIconHiddenWhenNormal(app));
        assertFalse(iconShown());
        Screens.pref(w, "noti_icon_hide_when_normal").performClick();
        AppHost.settle();
        assertTrue(iconShown());
    }

    @Test
    public void notificationSettingsEntryOpensTheSystemPage() throws Exception {
        AppHost.onSdk(30, () -> {
            // With notifications turned off for the app, the entry's summary says so. Its click
            // opens the app's notification page, naming the package in EXTRA_APP_PACKAGE.
            shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
            PrefWnd w = open();
            assertEquals(app.getString(R.string.bl_app_notifications_off), Screens.pref(w, "noty_sys_settings_v26").getSummary());
            Intent it = click(w, "noty_sys_settings_v26");
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, it.getAction());
            assertEquals(app.getPackageName(), it.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        });
    }

    @Test
    public void rootAccessIsOffAndDisabledWithoutRoot() throws Exception {
        PrefWnd w = open();
        // No root is found in this environment, so the switch is both off and disabled.
        TwoStatePreference root = (TwoStatePreference) Screens.pref(w, "root_access");
        assertFalse(root.isChecked());
        assertFalse(root.isEnabled());
    }

    @Test
    public void themeChoiceIsStoredAndTheScreensReopenInIt() throws Exception {
        PrefWnd w = open();
        ((ListPreference) Screens.pref(w, "app_theme")).setValue("1");
        AppHost.settle();
        assertEquals(AdArgs.ThemeMode.DARK, PrefWnd.getAppTheme(app));
        Intent restart = shadowOf(w).getNextStartedActivity();
        assertEquals(SetFont2Wnd.class.getName(), restart.getComponent().getClassName());
        // The flags are masked so that only NEW_TASK and CLEAR_TASK are compared; any other flags
        // set are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // A fresh window reads the stored "1" and uses the dark theme resource, with the summary
        // "Dark".
        PrefWnd again = open();
        assertEquals(R.style.Theme_MyApp_Dark_Sys, again.GetThemeResId());
        assertEquals("Dark", Screens.pref(again, "app_theme").getSummary());
    }

    @Test
    public void systemColorsEntryIsRemovedWhereUnsupported() throws Exception {
        AppHost.onSdk(30, () -> {
            PrefWnd w = open();
            // On SDK 30 the system-colors entry is taken out of the screen, and the stored switch
            // also reads as off.
            assertNull(Screens.pref(w, "sys_colors"));
            assertFalse(PrefWnd.isSystemColorsEnabled(app));
        });
    }

    @Test
    public void languageOpensTheSystemPerAppSettings() throws Exception {
        Intent it = click(open(), "sel_lang");
        // On the default SDK the entry opens the system's per-app language page, with the action
        // written as a literal string.
        assertEquals("android.settings.APP_LOCALE_SETTINGS", it.getAction());
        assertEquals("package:" + app.getPackageName(), it.getDataString());
    }

    @Test
    public void languageDialogStoresTheLocaleAndRestartsInIt() throws Exception {
        AppHost.onSdk(30, () -> {
            // The default Locale is saved and then restored in finally, so a locale set by the
            // window cannot leak into later cases in the same JVM.
            Locale before = Locale.getDefault();
            try {
                PrefWnd w = open();
                Screens.pref(w, "sel_lang").performClick();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // The dialog's rows follow LOCALE_CODES, so the index of "de" in that array is
                // also the list position to click.
                int de = java.util.Arrays.asList(unnamed.LocalePreference.LOCALE_CODES).indexOf("de");
                assertEquals("Deutsch", dialog.getListView().getAdapter().getItem(de));
                dialog.getListView().performItemClick(null, de, de);
                AppHost.settle();
                // The choice is stored in the "MyLocalePicker" preferences and applied to the
                // app's configuration before the restart.
                assertEquals("de", app.getSharedPreferences("MyLocalePicker", Context.MODE_PRIVATE).getString("locale", ""));
                assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
                Intent restart = shadowOf(w).getNextStartedActivity();
                assertEquals(SetFont2Wnd.class.getName(), restart.getComponent().getClassName());
                // in a new task that replaces the old one
                int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                assertEquals(task, restart.getFlags() & task);
            } finally {
                Locale.setDefault(before);
            }
        });
    }

    @Test
    public void entriesOpenTheirWindows() throws Exception {
        PrefWnd w = open();
        assertEquals(HistoryWnd.class.getName(), click(w, "app_log").getComponent().getClassName());
        assertEquals(ManagePermissionsWnd.class.getName(), click(w, "manage_permissions").getComponent().getClassName());
        assertEquals(LicWnd.class.getName(), click(w, "purchased_lic").getComponent().getClassName());
        Intent about = click(w, "about");
        assertEquals(AboutWnd.class.getName(), about.getComponent().getClassName());
        // The "sp" extra selects the AboutWnd page: 0 for about and 4 for open-source licenses.
        assertEquals(0, about.getIntExtra("sp", -1));
        assertEquals(4, click(w, "open_source_licenses").getIntExtra("sp", -1));
    }

    @Test
    public void shareRateAndPrivacyStartTheirIntents() throws Exception {
        PrefWnd w = open();
        Intent share = click(w, "share_app");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share intent is wrapped in ACTION_CHOOSER; the ACTION_SEND inside it ends with the
        // store link to this package.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        Intent rate = click(w, "view_on_market");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        Intent privacy = click(w, "privacy_policy");
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.app-vendor.example/privacy_policy.htm", privacy.getDataString());
        assertEquals(privacy.getDataString(), click(w, "more_apps").getDataString());
    }

    @Test
    public void rateWithoutAStoreAppTellsTheUser() throws Exception {
        PrefWnd w = open();
        shadowOf(app).checkActivities(true);
        Screens.pref(w, "view_on_market").performClick();
        AppHost.settle();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog())
                .contains(app.getString(R.string.bl_no_app_found)));
    }

    @Test
    public void unreadableThemeValueFallsBackToTheDefault() {
        // "dark" is not one of the stored number values, so reading the theme falls back to
        // SYSTEM_DEFAULT.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_theme", "dark").commit();
        assertEquals(AdArgs.ThemeMode.SYSTEM_DEFAULT, PrefWnd.getAppTheme(app));
    }

    @Test
    @Config(qualifiers = "night")
    public void systemDefaultThemeFollowsTheNightMode() {
        // Under the "night" qualifier, the system-default theme resolves to the dark resource.
        assertEquals(AdArgs.ThemeMode.SYSTEM_DEFAULT, PrefWnd.getAppTheme(app));
        assertEquals(R.style.Theme_MyApp_Dark_Sys, AdArgs.getThemeResId(app));
        // With sys_colors off and "0" stored, the light theme is chosen even though night mode is
        // on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sys_colors", false)
                .putString("app_theme", "0").commit();
        assertEquals(R.style.Theme_MyApp_Light, AdArgs.getThemeResId(app));
    }
}
