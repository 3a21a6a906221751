/*
 * Checks how BgRecv answers the buttons of the status notification and the font size broadcasts.
 * Each test turns the notification on and saves three scales, then drives BgRecv by clicking the
 * views inflated from the notification or by sending broadcasts. Results are read back from the
 * preferences BgRecv writes and from the percentage the notification shows. AppHost.settle lets
 * the queued broadcasts run before anything is checked.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.FontScaleNotifier;

/** The status notification's buttons and the font size broadcasts BgRecv answers. */
@RunWith(AppTestRunner.class)
public class BgRecvTest {
    /**
     * The application, its two preference stores and the notification manager; all are set again
     * before every test.
     */
    private Context app;
    private SharedPreferences prefs;
    /**
     * The "app_opts" store, which holds the saved scale list "ufs" and the applied scale "sfs".
     */
    private SharedPreferences opts;
    private NotificationManager nm;

    @Before
    public void notificationOn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        opts = app.getSharedPreferences("app_opts", Context.MODE_PRIVATE);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "ufs" stores the scales as a colon-separated list, here 0.9, 1 and 1.3, which next and
        // prev step through.
        prefs.edit().putBoolean("noti_icon", true).commit();
        opts.edit().putString("ufs", "0.9:1:1.3").commit();
    }

    /** The expanded status notification as the user sees it. */
    private View expanded() {
        Notification n = shadowOf(nm).getNotification(3428539);
        FrameLayout host = new FrameLayout(app);
        // bigContentView holds only a description of views; applying it inflates real views under
        // the host, so findViewById and performClick work on them.
        host.addView(n.bigContentView.apply(app, host));
        return host;
    }

    private String shownSize() {
        // The font_size view shows the scale as a percentage, for example 1.3 as "130%".
        return ((TextView) expanded().findViewById(R.id.font_size)).getText().toString();
    }

    @Test
    public void nextAndPreviousStepTheNotificationsScale() {
        FontScaleNotifier.updateNotification(app, true);
        assertEquals("100%", shownSize());

        // Starting from 1.0, next moves to the following saved scale, 1.3. The result is stored in
        // user_fs_noty and the notification is rebuilt.
        expanded().findViewById(R.id.next).performClick();
        AppHost.settle();
        assertEquals(1.3f, prefs.getFloat("user_fs_noty", 0f), 0f);
        assertEquals("130%", shownSize());

        // what a tap on prev sends (Robolectric keeps the intent object the notification then turns
        // into next's, where Android keeps a copy)
        Intent prev = new Intent(BgRecv.ACTION_PREV_ON_NOTY).setClass(app, BgRecv.class);
        // Two steps back from 1.3 go 1.3 → 1.0 → 0.9.
        app.sendBroadcast(prev);
        app.sendBroadcast(prev);
        AppHost.settle();
        assertEquals("90%", shownSize());
    }

    @Test
    public void steppingStopsAtBothEndsOfTheList() {
        ArrayList<Float> scales = new ArrayList<>(Arrays.asList(0.9f, 1.0f, 1.3f));
        // At either end of the list the step stays put: 1.3 going up and 0.9 going down both
        // return unchanged.
        assertEquals(1.3f, BgRecv.nextFontScale(scales, 1.3f, 1), 0f);
        assertEquals(0.9f, BgRecv.nextFontScale(scales, 0.9f, -1), 0f);
        // a scale that is not saved steps to the nearest saved one on that side
        assertEquals(1.3f, BgRecv.nextFontScale(scales, 1.1f, 1), 0f);
        // 1.1 is not in the list, so going down gives 1.0, the nearest saved scale below it, and
        // going up gives 1.3.
        assertEquals(1.0f, BgRecv.nextFontScale(scales, 1.1f, -1), 0f);
    }

    @Test
    public void theSizeButtonAppliesTheNotificationsScale() {
        prefs.edit().putFloat("user_fs_noty", 1.3f).commit();
        FontScaleNotifier.updateNotification(app, true);
        // The size button starts DummyWnd. Once set up, DummyWnd finishes at once, having written
        // the notification's scale 1.3 to "sfs".
        expanded().findViewById(R.id.font_size).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DummyWnd.class.getName(), started.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(DummyWnd.class, started).setup().get().isFinishing());
        assertEquals(1.3f, opts.getFloat("sfs", 0f), 0f);
    }

    @Test
    public void theLocalUpdateBroadcastAppliesItsScale() {
        // The update is sent as a broadcast, so nothing is applied until settle runs its receiver.
        BgRecv.sendFontSizeUpdate(app, 1.5f);
        AppHost.settle();
        assertEquals(1.5f, opts.getFloat("sfs", 0f), 0f);
    }
}
