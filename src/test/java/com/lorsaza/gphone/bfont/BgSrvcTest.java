/*
 * Checks BgSrvc: how it keeps the status notification, how it detects an app that keeps flashing
 * to the front, and how it rechecks the font scale after a configuration change. Foreground
 * arrivals are fed in through the shadow usage stats manager with wall-clock timestamps, and the
 * main looper is advanced so the service's poll picks them up. Outcomes are read from BgSrvc's
 * static queries and from the main log that ErrorLogger writes.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.time.Duration;

import unnamed.ErrorLogger;
import unnamed.IgnoredAppList;

/**
 * Each test builds and destroys its own service instance, while the preferences and static lists
 * are reset in the setup method.
 */
@RunWith(AppTestRunner.class)
public class BgSrvcTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void prefs() {
        // Turns on the notification, flash detection and the special-apps handling that the tests
        // below depend on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("noti_icon", true)
                .putBoolean("flash_detection", true).putBoolean("special_apps", true).commit();
        // Empties the service's recorded flashing apps and tap history, so each test counts
        // arrivals from zero.
        BgSrvc.clearFlashingApps(app);
        BgSrvc.resetTapHistory();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void ensureServiceOnlyUpdatesTheNotificationOnThisAndroid() {
        // On this Android, ensureService only refreshes the notification, showing the current
        // scale 1.0 formatted as BgSrvc formats it; no service is started.
        BgSrvc.ensureService(app);
        Notification shown = shadowOf(notifications()).getNotification(3428539);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .contains(BgSrvc.formatFontScale(app, 1.0f)));
        BgSrvc.startService(app);
        BgSrvc.stopService(app);
        // Neither startService nor stopService leaves a started service behind.
        assertNull(shadowOf(app).getNextStartedService());

        // a user font size of 1.0 hides it
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_font_size", true).commit();
        BgSrvc.ensureService(app);
        assertNull(shadowOf(notifications()).getNotification(3428539));
    }

    /**
     * One arrival of an activity in front, as the usage stats report it (on the wall clock, which
     * the service reads too), then the service's next poll.
     */
    private void arrives(String pkg) throws InterruptedException {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".Main")
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The short sleep moves the wall clock past the event's timestamp before the poll looks
        // for new events.
        Thread.sleep(2);
        // Moving the main looper's clock ahead by a second lets the service's scheduled poll fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void anAppComingToTheFrontThreeTimesQuicklyIsRecordedAsFlashing() throws Exception {
        ServiceController<BgSrvc> srvc = Robolectric.buildService(BgSrvc.class).create();
        arrives("org.example.flash");
        arrives("org.example.flash");
        // Two quick arrivals are not enough; the third one within the window is what records the
        // app.
        assertTrue(BgSrvc.hasNoFlashingApps());
        arrives("org.example.flash");
        assertFalse(BgSrvc.hasNoFlashingApps());
        StringBuilder sb = new StringBuilder();
        BgSrvc.appendFlashingApps(sb);
        assertTrue(sb.toString(), sb.toString().contains("org.example.flash"));
        // Recording an app also writes an entry to the main log.
        assertTrue(ErrorLogger.getMainLog(app).contains("add flashing app-org.example.flash"));
        srvc.destroy();
    }

    @Test
    public void arrivalsFurtherApartThanTheWindowAreNotFlashing() throws Exception {
        ServiceController<BgSrvc> srvc = Robolectric.buildService(BgSrvc.class).create();
        arrives("org.example.slow");
        // The 2.6 second gap leaves the first arrival outside the window, so at most two arrivals
        // ever fall inside it.
        Thread.sleep(2600);
        arrives("org.example.slow");
        arrives("org.example.slow");
        assertTrue(BgSrvc.hasNoFlashingApps());
        srvc.destroy();
    }

    /** Whether the service tried to write the system font scale (the code's own failure ends it). */
    private boolean triedToWrite() {
        // The log entry shows an attempt was made even when the write itself then fails.
        return ErrorLogger.getMainLog(app).contains("set font(B)");
    }

    private void configurationChanges() {
        // Deleting the log first means triedToWrite afterwards sees only what this change wrote;
        // otherwise the entry from the earlier change would make the second check pass.
        new File(app.getDir("log", 0), "_run.log").delete();
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        // idle runs the broadcast's receiver, and the 2.7 second advance lets any delayed check
        // that it scheduled run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
    }

    @Test
    public void configChangeChecksTheSavedScaleAgainExceptForASpecialAppInFront() throws Exception {
        // A saved scale gives the recheck something to apply.
        app.getSharedPreferences("app_opts", 0).edit().putFloat("sfs", 1.3f).commit();
        // ticked in the ignored apps screen, which saves its list
        IgnoredAppList.getInstance(app).add("org.example.special");
        IgnoredAppList.save(app);
        // Dropping the cached list makes the service read the saved list again, as a new process
        // would.
        IgnoredAppList.instance = null;
        ServiceController<BgSrvc> srvc = Robolectric.buildService(BgSrvc.class).create();
        arrives("org.example.reader");
        configurationChanges();
        assertTrue(triedToWrite());

        arrives("org.example.special");
        configurationChanges();
        // With the special app in front, the configuration change leads to no write.
        assertFalse(triedToWrite());
        srvc.destroy();
    }
}
