/*
 * Tests the launcher's create-shortcut screen and the screen its shortcut starts. The first test
 * picks a scale in the spinner and confirms. It reads the shortcut name and launch intent from the
 * recorded result, then starts the launch screen with that same intent and checks the stored scale
 * and the posted notification. The second test rebuilds the create screen under Android 6 and
 * checks that it shows a not-supported dialog and cancels.
 */
package com.lorsaza.gphone.bfont.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Spinner;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Font size shortcuts: the launcher's create-shortcut screen and the shortcut's launch. */
@RunWith(AppTestRunner.class)
public class SetFontShortcutTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private AddSetFontShortcutWnd createShortcut() {
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app, AddSetFontShortcutWnd.class);
        // setup runs create, start and resume, so the views exist before the test clicks them.
        return Robolectric.buildActivity(AddSetFontShortcutWnd.class, intent).setup().get();
    }

    @Test
    public void theChosenScaleBecomesAShortcutThatAppliesIt() {
        AddSetFontShortcutWnd wnd = createShortcut();
        // the list 85%, 90%, 100%, 130%, 150%, 180%: the user picks 130%
        ((Spinner) wnd.findViewById(R.id.fonts_list)).setSelection(3);
        wnd.findViewById(R.id.okay).performClick();

        // The create-shortcut contract: the screen finishes with RESULT_OK and an intent carrying
        // the shortcut name and the intent it launches.
        assertTrue(wnd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wnd).getResultCode());
        Intent result = shadowOf(wnd).getResultIntent();
        // The shortcut name is the chosen entry's text.
        assertEquals("130%", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LaunchSetFontShortcutWnd.class.getName(), launch.getComponent().getClassName());

        // the user taps the shortcut
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The intent taken from the result is started unchanged, as a launcher would start it; the
        // notification grant above lets the notification be posted.
        Activity shortcut = Robolectric.buildActivity(LaunchSetFontShortcutWnd.class, launch).setup().get();
        // Settling lets the background work finish before the preference and the notification are
        // checked.
        AppHost.settle();
        assertTrue(shortcut.isFinishing());
        // The key "sfs" in "app_opts" holds 1.3 for 130%; the default 0f makes a missing key fail,
        // and the delta of 0 demands that exact float.
        assertEquals(1.3f, app.getSharedPreferences("app_opts", Context.MODE_PRIVATE).getFloat("sfs", 0f), 0f);
        // BgRecv applied it, and the system refused it (its write needs names kept hidden)
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101));
    }

    @Test
    public void anOldDeviceIsToldShortcutsAreNotSupported() throws Exception {
        createShortcut();
        // Android 6 without the grant to change the configuration (the screen's classes are loaded
        // on this host's Android first, so none keeps the old version)
        AppHost.onSdk(Build.VERSION_CODES.M, () -> {
            AddSetFontShortcutWnd wnd = createShortcut();
            Dialog notice = Screens.dialog(wnd, "not_support_dlg");
            // The dialog's texts come in order, the message then the button, joined by
            // List.toString.
            assertEquals("[Font size shortcuts are not supported on this device., OK]", Screens.texts(notice).toString());
            Screens.tap(notice, Screens.OK);
            assertTrue(wnd.isFinishing());
            // Closing the notice with OK finishes with RESULT_CANCELED, so no shortcut is added.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(wnd).getResultCode());
        });
    }
}
