/*
 * Places a magnifier widget, taps it, and follows the activity it starts,
 * MagnifierPermissionWndV23, through the runtime camera request. A grant starts MagnifierWnd and
 * finishes the window. A denial shows a dialog whose negative button finishes without the
 * magnifier. A permission granted beforehand skips the request. answer is static and
 * package-visible so MagnifierWndTest can answer the same request.
 */
package com.lorsaza.gphone.bfont.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The 1x1 magnifier widget on the home screen and the camera permission it goes through. */
@RunWith(AppTestRunner.class)
public class MagnifierPermissionWndV23Test {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppHost.installedWithSignature();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** The user puts the widget on the home screen and taps it. */
    private Intent tapWidget() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(Magnifier1x1WidgetProvider.class, R.layout.widget_magnifier1x1);
        View widget = shadowOf(widgets).getViewFor(id);
        widget.findViewById(R.id.top).performClick();
        // The tap's activity is taken from the application's started queue, and the widget id must
        // travel with it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return opened;
    }

    /** The user answers the camera permission the window asked for. */
    static void answer(Activity wnd, boolean grant) {
        // The last request the window made must have CAMERA as its first permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(wnd).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        if (grant) {
            // The grant is made in the shadow application before the callback, so a permission
            // check during the callback agrees with the result array.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        wnd.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Settling runs the work the callback posted, such as the next start or the dialog.
        AppHost.settle();
    }

    @Test
    public void widgetTapAsksForTheCameraThenOpensTheMagnifier() throws Exception {
        Intent tap = tapWidget();
        assertEquals(MagnifierPermissionWndV23.class.getName(), tap.getComponent().getClassName());

        Activity wnd = Screens.open(tap).get();
        answer(wnd, true);
        assertEquals(MagnifierWnd.class.getName(), shadowOf(wnd).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wnd.isFinishing());
    }

    @Test
    public void refusedCameraClosesWithoutMagnifier() throws Exception {
        Activity wnd = Screens.open(tapWidget()).get();
        answer(wnd, false);
        AlertDialog notGranted = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(notGranted).contains(app.getString(R.string.bab_app_permissions_not_grant)));
        // The window stays open until the dialog is answered.
        assertFalse(wnd.isFinishing());

        Screens.tap(notGranted, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(wnd.isFinishing());
        // Drains every started intent; none may name the magnifier.
        for (Intent started; (started = shadowOf(wnd).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains(MagnifierWnd.class.getName()));
        }
    }

    @Test
    public void cameraAlreadyAllowedOpensTheMagnifierAtOnce() throws Exception {
        // The permission is granted before the window opens, so no request should be made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity wnd = Screens.open(tapWidget()).get();
        assertEquals(MagnifierWnd.class.getName(), shadowOf(wnd).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wnd.isFinishing());
    }
}
