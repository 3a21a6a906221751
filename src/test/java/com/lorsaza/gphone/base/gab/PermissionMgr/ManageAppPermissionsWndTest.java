/*
 * Opens the special-permissions window from PrefWnd while both overlay and write-settings access
 * are denied. It checks that each list row opens its system settings page and that close is
 * enabled only after both are granted. Robolectric's settings shadow and AppHost set the grant
 * state the window reads.
 */
package com.lorsaza.gphone.base.gab.PermissionMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The special permissions window, opened through its launch call. */
@RunWith(AppTestRunner.class)
public class ManageAppPermissionsWndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchesOpenTheSettingsPagesAndCloseWaitsForAllGrants() throws Exception {
        // Both grants start missing, so the window should list two rows and keep close disabled.
        ShadowSettings.setCanDrawOverlays(false);
        AppHost.writeSettingsMode(AppOpsManager.MODE_ERRORED);
        PrefWnd caller = (PrefWnd) AppHost.start(new Intent(app, PrefWnd.class));
        ManageAppPermissionsWnd.launch(caller);
        Intent it = shadowOf(caller).getNextStartedActivity();
        // The launch call puts the caller's theme id into the intent, under the window's class
        // name plus ".tri".
        assertEquals(caller.GetThemeResId(), it.getIntExtra(ManageAppPermissionsWnd.class.getName() + ".tri", 0));
        // The window is built from the very intent the launch produced, and settle lets pending
        // work finish before the button state is read.
        ActivityController<ManageAppPermissionsWnd> c = Robolectric.buildActivity(ManageAppPermissionsWnd.class, it).setup();
        ManageAppPermissionsWnd w = c.get();
        AppHost.settle();
        assertFalse(w.findViewById(R.id.close).isEnabled());

        ListView list = w.findViewById(android.R.id.list);
        // There is one row per missing permission, with overlay first and write settings second.
        assertEquals(2, list.getCount());
        // Clicking a row starts its settings page for a result and grants nothing by itself.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(w).getNextStartedActivityForResult().intent.getAction());
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult page = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.intent.getAction());
        // The write-settings page is aimed at this app through a package: URI built from its
        // package name.
        assertEquals("package:" + app.getPackageName(), page.intent.getDataString());

        // The lambda grants both permissions while the settings page is in front, and on coming
        // back the window reads the grants again.
        Screens.returnFrom(c, page.intent, () -> {
            ShadowSettings.setCanDrawOverlays(true);
            AppHost.writeSettingsMode(AppOpsManager.MODE_ALLOWED);
        });
        // With both grants in place, close is enabled and clicking it finishes the window.
        assertTrue(w.findViewById(R.id.close).isEnabled());
        w.findViewById(R.id.close).performClick();
        assertTrue(w.isFinishing());
    }
}
