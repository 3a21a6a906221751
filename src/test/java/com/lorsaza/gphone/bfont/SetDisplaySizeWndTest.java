/*
 * Checks the display-size screen and AddDispSizeWnd on a fixed 411x891 dp screen at 160 dpi. Each
 * size is a density over that base of 160, e.g. 174 shows as "109% (1.09x)". Before each case the
 * signature is installed, the FontScaleUtil values are cleared and the camera feature is turned
 * on. Afterwards the window-manager static is reset. Sizes live in the "app_opts" preferences:
 * "udps" is a colon-separated list, "sdps" the applied size and "lsdpsut" a long that must be set
 * after applying. Without WRITE_SECURE_SETTINGS the screen shows AdbPermissionDlgFrg instead of
 * applying.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.IWindowManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.bfont.dps.AddDispSizeWnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import unnamed.FontScaleUtil;

/** The display-size screen (side menu "Display size") on a 411x891 phone at 160 dpi. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-mdpi")
public class SetDisplaySizeWndTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppHost.installedWithSignature();
        Screens.newProcess();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void realWindowManager() {
        // Drops the cached service so the recording proxy does not reach later cases; the next
        // lookup builds the service again.
        ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sWindowManagerService", null);
    }

    private SharedPreferences opts() {
        return app.getSharedPreferences("app_opts", Context.MODE_PRIVATE);
    }

    private static void grantSecureSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
    }

    @Test
    public void showsCardsAndAsksForTheAdbGrant() throws Exception {
        SetDisplaySizeWnd wnd = (SetDisplaySizeWnd) Screens.fromDrawer(R.id.menu_display_size).get();

        List<String> texts = AppHost.texts(wnd);
        assertTrue(texts.toString(), texts.containsAll(List.of("Magnifier", "Add", "Help",
                "Current display size: Normal (1x)", "✓ Normal (1x)", "109% (1.09x)")));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Pick a display size below and tap Apply.")));
        // The current size is marked with "✓"; its card hides Delete and disables Apply, while
        // other cards keep Delete.
        assertEquals(View.GONE, Screens.cardButton(wnd, "✓ Normal (1x)", R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, Screens.cardButton(wnd, "109% (1.09x)", R.id.delete).getVisibility());
        assertFalse(Screens.cardButton(wnd, "✓ Normal (1x)", R.id.apply).isEnabled());
        // No secure-settings grant is given here, so the permission dialog is shown on opening.
        assertNotNull(Screens.dialog(wnd, "AdbPermissionDlgFrg"));
    }

    @Test
    public void addsAndDeletesSize() throws Exception {
        grantSecureSettings();
        ActivityController<? extends Activity> screen = Screens.fromDrawer(R.id.menu_display_size);
        Activity wnd = screen.get();

        wnd.findViewById(R.id.menu_add).performClick();
        // Add starts AddDispSizeWnd for request 20, beginning at 104%. One press of inc moves it
        // to 174 dpi: 411*160/174 gives 378 and 891*160/174 gives 819, hence "378x819 (174 DPI)".
        Activity add = Screens.runForResult(screen, 20, page -> {
            assertTrue(AppHost.texts(page).contains("104% (1.04x)"));
            page.findViewById(R.id.inc).performClick();
            assertTrue(AppHost.texts(page).containsAll(List.of("109% (1.09x)", "378x819 (174 DPI)")));
            page.findViewById(R.id.ok).performClick();
        });
        // The result extra is the raw ratio 174/160 = 1.0875, shown on screen as 1.09x.
        assertEquals(174 / 160f, shadowOf(add).getResultIntent().getFloatExtra(AddDispSizeWnd.dispSizeExtraKey, 0), 0.0001);
        // The list is saved only now, as the defaults 1.0 and 1.0375 followed by the new 1.09.
        assertEquals("1.0:1.0375:1.09", opts().getString("udps", null));
        assertTrue(AppHost.texts(wnd).contains("109% (1.09x)"));

        Screens.cardButton(wnd, "109% (1.09x)", R.id.delete).performClick();
        // Delete asks for confirmation first; after OK the entry is removed from both the list and
        // the screen.
        Screens.tap(Screens.dialog(wnd, "DelConfirmDlgFrg"), Screens.OK);
        assertEquals("1.0:1.0375", opts().getString("udps", null));
        assertFalse(AppHost.texts(wnd).contains("109% (1.09x)"));
    }

    /**
     * Densities passed to the window manager, in call order.
     */
    private final List<Integer> forced = new ArrayList<>();

    /** The device's window manager, which records the density the app forces. */
    private void recordForcedDensity() throws Exception {
        Object real = WindowManagerGlobal.getWindowManagerService();
        // A proxy for IWindowManager records setForcedDisplayDensityForUser, whose second argument
        // is the density, and swallows the call. Every other call is forwarded to the real
        // service.
        ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sWindowManagerService", Proxy.newProxyInstance(
                IWindowManager.class.getClassLoader(), new Class<?>[] {IWindowManager.class}, (p, m, args) -> {
                    if (m.getName().equals("setForcedDisplayDensityForUser")) {
                        forced.add((Integer) args[1]);
                        return null;
                    }
                    return m.invoke(real, args);
                }));
    }

    @Test
    public void appliesSizeThroughTheWindowManager() throws Exception {
        grantSecureSettings();
        recordForcedDensity();
        SetDisplaySizeWnd wnd = (SetDisplaySizeWnd) Screens.fromDrawer(R.id.menu_display_size).get();

        Screens.cardButton(wnd, "104% (1.04x)", R.id.apply).performClick();
        Dialog confirm = Screens.dialog(wnd, "ApplyConfirmDlgFrg");
        assertTrue(Screens.texts(confirm).contains(app.getString(R.string.update_disp_size_confirm_title)));
        Screens.tap(confirm, Screens.OK);
        // The done message appears only after several rounds of queued work, so this settles up to
        // 20 times and stops as soon as it shows.
        for (int i = 0; i < 20 && Screens.dialog(wnd, "DoneMsgDlgFrg") == null; i++) {
            AppHost.settle();
        }

        // 104% is 1.0375 times 160, exactly 166; this is forced once, and "sdps" stores the shown
        // 1.04.
        assertEquals(List.of(166), forced);
        assertEquals(1.04f, opts().getFloat("sdps", 0), 0.0001);
        assertTrue(opts().getLong("lsdpsut", 0) > 0);
        assertTrue(Screens.texts(Screens.dialog(wnd, "DoneMsgDlgFrg")).contains("The display size is now 104% (1.04x)."));
    }

    @Test
    public void withoutPermissionOrSuOffersTheAdbHelpPage() throws Exception {
        // root access asked for, but the code's probe finds no su on this device
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("root_access", true).commit();
        SetDisplaySizeWnd wnd = (SetDisplaySizeWnd) Screens.fromDrawer(R.id.menu_display_size).get();
        // OK on the permission dialog opens AboutWnd on help page 6.
        Screens.tap(Screens.dialog(wnd, "AdbPermissionDlgFrg"), Screens.OK);
        Intent help = shadowOf(wnd).getNextStartedActivity();
        assertEquals(AboutWnd.class.getName(), help.getComponent().getClassName());
        assertEquals(6, help.getIntExtra("sp", 0));

        // Apply without the permission opens the permission dialog again instead of the
        // confirmation, and "sdps" stays unset.
        Screens.cardButton(wnd, "109% (1.09x)", R.id.apply).performClick();
        assertNotNull(Screens.dialog(wnd, "AdbPermissionDlgFrg"));
        assertNull(Screens.dialog(wnd, "ApplyConfirmDlgFrg"));
        assertEquals(0, opts().getFloat("sdps", 0), 0);
    }

    @Test
    public void licenceEntriesAndGuide() throws Exception {
        // With a use count of 2 the screen opens with a guide dialog, checked through its
        // side-menu title text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("app_use_count", 2).commit();
        grantSecureSettings();
        SetDisplaySizeWnd wnd = (SetDisplaySizeWnd) Screens.fromDrawer(R.id.menu_display_size).get();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.bl_scv_side_menu_title)));

        shadowOf(wnd).clickMenuItem(R.id.menu_view_lic);
        assertEquals(LicWnd.class.getName(), shadowOf(wnd).getNextStartedActivity().getComponent().getClassName());

        // Opened with EXTRA_SW 1, the screen goes straight to LicWnd.
        Activity sw = Screens.open(new Intent(app, SetDisplaySizeWnd.class).putExtra(MainWnd.EXTRA_SW, 1)).get();
        assertEquals(LicWnd.class.getName(), shadowOf(sw).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSizesAreListedInOrderWithTheCurrentOne() throws Exception {
        // The unreadable "bad" entry is skipped on screen, yet the stored string is left
        // untouched. The current size comes first, then the saved ones in list order.
        opts().edit().putString("udps", "1.1:bad:1.25").commit();
        Activity wnd = Screens.fromDrawer(R.id.menu_display_size).get();
        List<String> texts = AppHost.texts(wnd);
        int cur = texts.indexOf("✓ Normal (1x)"), a = texts.indexOf("110% (1.1x)"), b = texts.indexOf("125% (1.25x)");
        assertTrue(texts.toString(), 0 < cur && cur < a && a < b);
        assertEquals("1.1:bad:1.25", opts().getString("udps", null));
    }

    @Test
    public void largeSizeGetsTheStrongerWarning() throws Exception {
        grantSecureSettings();
        opts().edit().putString("udps", "1.0:1.3").commit();
        Activity wnd = Screens.fromDrawer(R.id.menu_display_size).get();
        // 130% is large enough that the confirmation uses the stronger title.
        Screens.cardButton(wnd, "130% (1.3x)", R.id.apply).performClick();
        List<String> texts = Screens.texts(Screens.dialog(wnd, "ApplyConfirmDlgFrg"));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.dlg_apply_large_display_size_title)));
    }

    @Test
    public void sizeAlreadyListedIsNotAddedAgain() throws Exception {
        grantSecureSettings();
        ActivityController<? extends Activity> screen = Screens.fromDrawer(R.id.menu_display_size);
        screen.get().findViewById(R.id.menu_add).performClick();
        // OK at the starting 104%, which is already listed, shows AddDuplicatedSizeDlgFrg and
        // saves nothing.
        Screens.runForResult(screen, 20, page -> page.findViewById(R.id.ok).performClick());
        assertNotNull(Screens.dialog((SetDisplaySizeWnd) screen.get(), "AddDuplicatedSizeDlgFrg"));
        assertNull(opts().getString("udps", null));
    }

    @Test
    public void sizeTablesAndDensities() throws Exception {
        // Without the permission the table has five densities around 160; the next size up from
        // 160 is 174, and 1.0875 * 160 rounds to 174.
        assertArrayEquals(new int[] {136, 160, 174, 190, 204}, FontScaleUtil.getSizeTable(false).sizes);
        assertEquals(174, FontScaleUtil.nextSize(false));
        assertEquals(174, FontScaleUtil.scaled(1.0875f));
        assertEquals(160, FontScaleUtil.scaled(1.0f));

        // with the permission the table is finer and wider: 0.2x to 2x
        grantSecureSettings();
        // The grant only changes the table after newProcess clears the cached one. The finer table
        // runs from 0.2 * 160 = 32 to 2 * 160 = 320.
        Screens.newProcess();
        int[] fine = FontScaleUtil.getSizeTable(false).sizes;
        assertEquals(32, fine[0]);
        assertEquals(320, fine[fine.length - 1]);
        AddDispSizeWnd add = (AddDispSizeWnd) Screens.open(new Intent(app, AddDispSizeWnd.class)).get();
        // dec is pressed until it disables, with at most 40 presses, which must leave the bar at 0
        // and the size at 20%.
        for (int i = 0; i < 40 && add.findViewById(R.id.dec).isEnabled(); i++) {
            add.findViewById(R.id.dec).performClick();
        }
        assertEquals(0, ((SeekBar) add.findViewById(R.id.adjust_disp_size)).getProgress());
        assertTrue(AppHost.texts(add).contains("20% (0.2x)"));
        add.findViewById(R.id.ok).performClick();
        assertEquals(0.2f, shadowOf(add).getResultIntent().getFloatExtra(AddDispSizeWnd.dispSizeExtraKey, 0), 0.0001);
    }
}
