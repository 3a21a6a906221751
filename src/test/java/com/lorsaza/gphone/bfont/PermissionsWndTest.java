/*
 * Checks two permission activities. ManagePermissionsWnd lists the app's permissions, showing an
 * Allow button (R.id.enable) only on rows not yet granted. RuntimePermissionsWnd is started with
 * EXTRA_PERMISSIONS and answers with those permissions plus an int EXTRA_GRANT_FLAGS. Grant state
 * is set on the application shadow, while the write-settings app-op goes through
 * AppHost.writeSettingsMode. A system answer is simulated by calling onRequestPermissionsResult
 * with the request the shadow recorded, using 0 for granted and -1 for denied. The flag values are
 * pinned as exact numbers for each outcome.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The permissions screen and the window that asks for permissions for the other screens. */
@RunWith(AppTestRunner.class)
public class PermissionsWndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so this works
     * only for rows on screen. In these checks, position 0 is write settings and position 1 is
     * camera.
     */
    private static View row(Activity w, int position) {
        RecyclerView list = w.findViewById(R.id.list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsThePermissionsWithTheirStateAndGrantsOneOnTap() throws Exception {
        // The app-op set to allowed counts as write settings granted, which is why its row has no
        // Allow button.
        AppHost.writeSettingsMode(AppOpsManager.MODE_ALLOWED);
        PrefWnd prefs = (PrefWnd) AppHost.start(new Intent(app, PrefWnd.class));
        Screens.pref(prefs, "manage_permissions").performClick();
        // The window is built from the very intent the settings entry started, so any extras it
        // carries come along.
        ActivityController<ManagePermissionsWnd> c = Robolectric.buildActivity(ManagePermissionsWnd.class,
                shadowOf(prefs).getNextStartedActivity()).setup();
        ManagePermissionsWnd w = c.get();
        AppHost.settle();
        java.util.List<String> texts = AppHost.texts(w);
        assertTrue(texts.contains(app.getString(R.string.perm_write_settings)));
        assertTrue(texts.contains(app.getString(R.string.perm_camera)));
        assertTrue(texts.contains(app.getString(R.string.bl_show_notifications_desc)));
        // write settings is granted: no Allow button on its row; camera is not
        assertEquals(View.GONE, row(w, 0).findViewById(R.id.enable).getVisibility());
        assertEquals(View.VISIBLE, row(w, 1).findViewById(R.id.enable).getVisibility());

        // Tapping an ungranted row asks for that permission; Robolectric records the request
        // instead of showing a system dialog.
        row(w, 1).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(w).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, ask.requestedPermissions);
        // Pause, grant, answer, resume mirrors the system dialog covering the window. Only after
        // the resume and settle is the camera row expected to lose its button.
        c.pause();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        w.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {0});
        c.resume();
        AppHost.settle();
        assertEquals(View.GONE, row(w, 1).findViewById(R.id.enable).getVisibility());
    }

    @Test
    public void unusedAppRestrictionsRowOpensTheAppsSystemPage() throws Exception {
        // In this environment the unused-app-restrictions group is visible and its box checked.
        // Tapping the group opens the app's details page, addressed by a package: URI.
        Activity w = AppHost.start(new Intent(app, ManagePermissionsWnd.class));
        View group = w.findViewById(R.id.auto_revoke_permissions_group);
        assertEquals(View.VISIBLE, group.getVisibility());
        assertTrue(((CheckBox) w.findViewById(R.id.auto_revoke_permissions)).isChecked());
        group.performClick();
        Intent it = shadowOf(w).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.getAction());
        assertEquals("package:" + app.getPackageName(), it.getDataString());
    }

    /**
     * Builds RuntimePermissionsWnd through setup with the given permission names and settles. Any
     * request or early finish has already happened when this returns.
     */
    private ActivityController<RuntimePermissionsWnd> ask(String... perms) {
        Intent it = new Intent(app, RuntimePermissionsWnd.class)
                .putExtra(RuntimePermissionsWnd.EXTRA_PERMISSIONS, perms);
        ActivityController<RuntimePermissionsWnd> c = Robolectric.buildActivity(RuntimePermissionsWnd.class, it).setup();
        AppHost.settle();
        return c;
    }

    @Test
    public void grantedPermissionsComeBackAtOnceWithTheirFlags() {
        // Because the permission is already held, the window finishes during setup without asking
        // and reports flags 4.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RuntimePermissionsWnd w = ask(Manifest.permission.CAMERA).get();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        Intent result = shadowOf(w).getResultIntent();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                result.getStringArrayExtra(RuntimePermissionsWnd.EXTRA_PERMISSIONS));
        assertEquals(4, result.getIntExtra(RuntimePermissionsWnd.EXTRA_GRANT_FLAGS, -1));
    }

    @Test
    public void specialPermissionIsGrantedThroughItsSettingsPage() throws Exception {
        AppHost.writeSettingsMode(AppOpsManager.MODE_ERRORED);
        // The order matters: the answer array {-1, 0} below lines up with it, so write settings is
        // denied while camera is granted.
        ActivityController<RuntimePermissionsWnd> c = ask(Manifest.permission.WRITE_SETTINGS, Manifest.permission.CAMERA);
        RuntimePermissionsWnd w = c.get();
        ShadowActivity.PermissionsRequest req = shadowOf(w).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        w.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {-1, 0});
        AppHost.settle();

        // the denied one is listed; a tap opens its settings page
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult page = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.intent.getAction());
        assertEquals("package:" + app.getPackageName(), page.intent.getDataString());

        // The body switches the app-op to allowed while the window is stopped, as if the user
        // granted it on that page. On return the window sees the grant and closes with RESULT_OK.
        Screens.returnFrom(c, page.intent, () -> AppHost.writeSettingsMode(AppOpsManager.MODE_ALLOWED));
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // 2 | 4 is 6, one more bit than the single-permission outcome.
        assertEquals(2 | 4, shadowOf(w).getResultIntent().getIntExtra(RuntimePermissionsWnd.EXTRA_GRANT_FLAGS, -1));
    }

    @Test
    public void refusedPermissionComesBackCanceled() {
        Intent it = new Intent(app, RuntimePermissionsWnd.class)
                .putExtra(RuntimePermissionsWnd.EXTRA_PERMISSIONS, new String[] {Manifest.permission.CAMERA})
                .putExtra(RuntimePermissionsWnd.EXTRA_IS_REQUIRED, false);
        // With EXTRA_IS_REQUIRED false, a refusal ends the window at once with RESULT_CANCELED,
        // and the flags still read 4.
        RuntimePermissionsWnd w = Robolectric.buildActivity(RuntimePermissionsWnd.class, it).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(w).getLastRequestedPermission();
        w.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {-1});
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
        assertEquals(4, shadowOf(w).getResultIntent().getIntExtra(RuntimePermissionsWnd.EXTRA_GRANT_FLAGS, -1));
    }
}
