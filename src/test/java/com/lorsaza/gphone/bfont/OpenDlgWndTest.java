/*
 * Robolectric checks for OpenDlgWnd, an activity that picks a dialog from its int extra "dt" and
 * always ends by finishing with a result. Every case goes through open(), then reads the dialog
 * with ShadowDialog.getLatestDialog and presses its buttons through Screens.tap, which settles
 * afterwards. The positive button starts a system settings page for a result. Once control comes
 * back from that page the window closes with RESULT_OK, even though the page itself answers
 * nothing. The negative button, or a "dt" with no dialog, closes with RESULT_CANCELED.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The "don't keep activities" dialog window. */
@RunWith(AppTestRunner.class)
public class OpenDlgWndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume with an explicit intent carrying
     * "dt". The settle after it runs any work queued during start, so the dialog is already up
     * when the caller looks for it.
     */
    private ActivityController<OpenDlgWnd> open(int dt) {
        ActivityController<OpenDlgWnd> c = Robolectric.buildActivity(OpenDlgWnd.class,
                new Intent(app, OpenDlgWnd.class).putExtra("dt", dt)).setup();
        AppHost.settle();
        return c;
    }

    @Test
    public void okOpensTheDeveloperSettingsAndReturnsOkOnReturn() throws Exception {
        // With "dt" 1 the dialog shows the disable_dont_keep_act text. The other cases reuse this
        // value for the same dialog.
        ActivityController<OpenDlgWnd> c = open(1);
        OpenDlgWnd w = c.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog).contains(app.getString(R.string.disable_dont_keep_act)));
        Screens.tap(dialog, DialogInterface.BUTTON_POSITIVE);
        // The page is started for a result, so it appears in the for-result queue and not in
        // getNextStartedActivity.
        ShadowActivity.IntentForResult page = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, page.intent.getAction());
        // returnFrom stops the window and hands back RESULT_CANCELED with no data, as a settings
        // page does. The empty body changes nothing meanwhile, yet the window still finishes with
        // RESULT_OK.
        Screens.returnFrom(c, page.intent, () -> { });
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
    }

    @Test
    public void withoutDeveloperSettingsTheSettingsOpen() {
        // this device resolves only the main settings page
        android.content.pm.ResolveInfo settings = new android.content.pm.ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings";
        // Only the main settings action resolves on this device, and checkActivities(true) makes
        // Robolectric throw when an intent resolves to nothing. Starting the developer page
        // therefore fails, and the window has to fall back.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        shadowOf(app).checkActivities(true);
        OpenDlgWnd w = open(1).get();
        Screens.tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(w).getNextStartedActivityForResult().intent.getAction());
        // Only one for-result start was recorded, the fallback one; the failed developer-settings
        // start left no entry behind.
        assertEquals(null, shadowOf(w).getNextStartedActivityForResult());
    }

    @Test
    public void cancelClosesWithCanceled() {
        OpenDlgWnd w = open(1).get();
        Screens.tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
    }

    @Test
    public void otherDialogTypesCloseAtOnce() {
        // With "dt" 0 no dialog is shown; the window finishes during setup with RESULT_CANCELED.
        OpenDlgWnd w = open(0).get();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
    }
}
