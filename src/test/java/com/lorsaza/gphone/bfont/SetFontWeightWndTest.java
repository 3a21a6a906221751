/*
 * Exercises the font-weight screen opened from the side menu, its add page and its apply path,
 * checking the cards shown, the "app_opts" entries ("ufw" for saved weights, "sfw" for the applied
 * one) and the secure setting font_weight_adjustment. The weight shown for the system is 400 plus
 * that adjustment, so an adjustment of 200 appears as 600 and applying 700 writes 300. Whether
 * WRITE_SECURE_SETTINGS is granted decides the path: without it the screen raises
 * AdbPermissionDlgFrg and blocks adding; with it adding, deleting and applying run through dialogs
 * found by tag.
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
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The font-weight screen (side menu "Font weight", Android 12+). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-mdpi")
public class SetFontWeightWndTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppHost.installedWithSignature();
        // Every test reports a camera feature to the package manager; the first test expects a
        // Magnifier entry among the screen's texts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    private SharedPreferences opts() {
        return app.getSharedPreferences("app_opts", Context.MODE_PRIVATE);
    }

    /**
     * The grant goes to the shadow application, so the screen's permission check sees it for the
     * rest of the test.
     */
    private static void grantSecureSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
    }

    private int systemAdjustment() {
        // Reads 0 when the setting was never written, which the screen shows as weight 400.
        return Settings.Secure.getInt(app.getContentResolver(), "font_weight_adjustment", 0);
    }

    @Test
    public void showsCardsAndAsksForTheAdbGrant() throws Exception {
        Activity wnd = Screens.fromDrawer(R.id.menu_font_weight).get();

        // With nothing saved and no adjustment the default cards are 300, 400 and 700, with 400
        // marked as current.
        assertTrue(AppHost.texts(wnd).containsAll(List.of("Magnifier", "Add", "Help", "Current font weight: 400",
                "300", "✓ 400 (Normal)", "700")));
        assertEquals(View.GONE, Screens.cardButton(wnd, "✓ 400 (Normal)", R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, Screens.cardButton(wnd, "700", R.id.delete).getVisibility());
        // No secure-settings grant here, so the screen asks for the adb grant as soon as it opens.
        assertNotNull(Screens.dialog(wnd, "AdbPermissionDlgFrg"));
    }

    @Test
    public void addsAndDeletesWeight() throws Exception {
        grantSecureSettings();
        ActivityController<? extends Activity> screen = Screens.fromDrawer(R.id.menu_font_weight);
        Activity wnd = screen.get();

        wnd.findViewById(R.id.menu_add).performClick();
        // The add page starts at the current weight, 400, and one inc step moves it to 410; the
        // result returns under weightResultKey and is saved together with the defaults in sorted
        // order.
        Activity add = Screens.runForResult(screen, 20, page -> {
            assertTrue(AppHost.texts(page).contains("400"));
            page.findViewById(R.id.inc).performClick();
            assertTrue(AppHost.texts(page).contains("410"));
            page.findViewById(R.id.ok).performClick();
        });
        assertEquals(410, shadowOf(add).getResultIntent().getIntExtra(AddFontWeightWnd.weightResultKey, 0));
        assertEquals("300:400:410:700", opts().getString("ufw", null));

        Screens.cardButton(wnd, "410", R.id.delete).performClick();
        // Unlike adding, deleting waits for DelConfirmDlgFrg to be accepted; afterwards cardButton
        // finds no 410 card and returns null.
        Screens.tap(Screens.dialog(wnd, "DelConfirmDlgFrg"), Screens.OK);
        assertEquals("300:400:700", opts().getString("ufw", null));
        assertNull(Screens.cardButton(wnd, "410", R.id.delete));
    }

    @Test
    public void appliesWeightAsSecureSetting() throws Exception {
        grantSecureSettings();
        Activity wnd = Screens.fromDrawer(R.id.menu_font_weight).get();

        Screens.cardButton(wnd, "700", R.id.apply).performClick();
        Screens.tap(Screens.dialog(wnd, "ApplyConfirmDlgFrg"), Screens.OK);
        // Applying completes on later work, so the loop settles up to ten times until
        // DoneMsgDlgFrg appears.
        for (int i = 0; i < 10 && Screens.dialog(wnd, "DoneMsgDlgFrg") == null; i++) {
            AppHost.settle();
        }

        // 700 minus the base 400 gives the stored adjustment of 300.
        assertEquals(300, systemAdjustment());
        assertEquals(700, opts().getInt("sfw", 0));
        // lsfwut only has to be positive after an apply.
        assertTrue(opts().getLong("lsfwut", 0) > 0);
        assertTrue(Screens.texts(Screens.dialog(wnd, "DoneMsgDlgFrg")).contains("The font weight is now 700."));
        // the system card's preview is inflated at the new weight
        View preview = Screens.cardButton(wnd, "Current font weight: 700", R.id.preview_container);
        // The preview's child is read through its own Resources to show it was inflated with a
        // configuration carrying adjustment 300.
        assertEquals(300, ((android.view.ViewGroup) preview).getChildAt(0).getResources().getConfiguration().fontWeightAdjustment);
    }

    @Test
    public void withoutPermissionOrSuOffersTheAdbHelpPage() throws Exception {
        // root access asked for, but the code's probe finds no su on this device
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("root_access", true).commit();
        // notifications allowed, so the screen asks for nothing else
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Root access is asked for but no su is found, so accepting AdbPermissionDlgFrg opens
        // AboutWnd with sp set to 6 rather than granting anything.
        Activity wnd = Screens.fromDrawer(R.id.menu_font_weight).get();
        Screens.tap(Screens.dialog(wnd, "AdbPermissionDlgFrg"), Screens.OK);
        Intent help = shadowOf(wnd).getNextStartedActivity();
        assertEquals(AboutWnd.class.getName(), help.getComponent().getClassName());
        assertEquals(6, help.getIntExtra("sp", 0));

        // Without the grant, add raises the same dialog again and starts no add page.
        wnd.findViewById(R.id.menu_add).performClick();
        assertNotNull(Screens.dialog(wnd, "AdbPermissionDlgFrg"));
        assertNull(shadowOf(wnd).getNextStartedActivity());
    }

    @Test
    public void licenceEntriesAndGuide() throws Exception {
        // A use count of 2 makes the screen open its guide dialog, whose text includes the
        // side-menu title string.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("app_use_count", 2).commit();
        grantSecureSettings();
        Activity wnd = Screens.fromDrawer(R.id.menu_font_weight).get();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.bl_scv_side_menu_title)));

        shadowOf(wnd).clickMenuItem(R.id.menu_view_lic);
        assertEquals(LicWnd.class.getName(), shadowOf(wnd).getNextStartedActivity().getComponent().getClassName());

        // Opening with EXTRA_SW set to 1 starts LicWnd at once, the same target as the menu item.
        Activity sw = Screens.open(new Intent(app, SetFontWeightWnd.class).putExtra(MainWnd.EXTRA_SW, 1)).get();
        assertEquals(LicWnd.class.getName(), shadowOf(sw).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedWeightsAreListedWithTheSystemOne() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "font_weight_adjustment", 200);
        // Entries that are not numbers, "x" and the empty one, are not listed, yet the stored
        // string stays unchanged; the system weight 600 sits between 500 and 900 and has no
        // Delete.
        opts().edit().putString("ufw", "500:x::900").commit();
        Activity wnd = Screens.fromDrawer(R.id.menu_font_weight).get();
        List<String> texts = AppHost.texts(wnd);
        int a = texts.indexOf("500"), sys = texts.indexOf("600"), b = texts.indexOf("900");
        assertTrue(texts.toString(), 0 < a && a < sys && sys < b);
        assertEquals(View.GONE, Screens.cardButton(wnd, "600", R.id.delete).getVisibility());
        assertEquals("500:x::900", opts().getString("ufw", null));
    }

    @Test
    public void weightAboveTheMaximumIsSavedClamped() throws Exception {
        grantSecureSettings();
        // 1200 is listed as saved, but applying stores 1000 and writes an adjustment of 800, so
        // 1000 is the ceiling.
        opts().edit().putString("ufw", "400:1200").commit();
        Activity wnd = Screens.fromDrawer(R.id.menu_font_weight).get();
        Screens.cardButton(wnd, "1200", R.id.apply).performClick();
        Screens.tap(Screens.dialog(wnd, "ApplyConfirmDlgFrg"), Screens.OK);
        assertEquals(1000, opts().getInt("sfw", 0));
        assertEquals(800, systemAdjustment());
    }

    @Test
    public void weightAlreadyListedIsNotAddedAgain() throws Exception {
        grantSecureSettings();
        ActivityController<? extends Activity> screen = Screens.fromDrawer(R.id.menu_font_weight);
        screen.get().findViewById(R.id.menu_add).performClick();
        // Pressing ok without changing the value picks 400, already listed, so the screen shows
        // AddDuplicatedFontWeightDlgFrg and writes no "ufw" at all.
        Screens.runForResult(screen, 20, page -> page.findViewById(R.id.ok).performClick());
        assertNotNull(Screens.dialog(screen.get(), "AddDuplicatedFontWeightDlgFrg"));
        assertNull(opts().getString("ufw", null));
    }

    @Test
    public void addScreenStopsAt100And1000() throws Exception {
        Activity add = Screens.open(new Intent(app, AddFontWeightWnd.class)).get();
        View dec = add.findViewById(R.id.dec), inc = add.findViewById(R.id.inc);
        // The 100-click bound only ends the loop if dec never disables; the value must stop at
        // 100.
        for (int i = 0; i < 100 && dec.isEnabled(); i++) {
            dec.performClick();
        }
        assertTrue(AppHost.texts(add).contains("100"));
        // Likewise inc must stop at 1000 and then be disabled.
        for (int i = 0; i < 100 && inc.isEnabled(); i++) {
            inc.performClick();
        }
        assertTrue(AppHost.texts(add).contains("1000"));
        assertFalse(inc.isEnabled());
    }
}
