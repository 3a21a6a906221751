/*
 * Sends the command broadcast to the app's own receivers. It then checks, through Robolectric's
 * Process shadow and the exits AppHost records, that only command 1 with a pid both kills that pid
 * and exits.
 */
package com.jakewharton.processphoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorsaza.gphone.bfont.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver kills the given pid and exits its own process: Robolectric's Process records the
 * kill, and the exit is recorded and refused, so the test run goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class blProcessPhoenixReceiverTest {
    /**
     * Collects exit statuses across all sends in one test, so a test can prove that none of its
     * sends exited.
     */
    private final List<Integer> exits = new ArrayList<>();

    private void send(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        exits.addAll(AppHost.exits(() -> {
            // setPackage limits the broadcast to this app's receivers, and idling the main looper
            // delivers it before exits returns.
            app.sendBroadcast(intent.setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void commandOneKillsThePidThenExitsItsOwnProcess() throws Exception {
        send(new Intent("com.lorsaza.gphone.base.processphoenix.ActionCmd").putExtra("c", 1).putExtra("pid", 4321));
        assertTrue(ShadowProcess.wasKilled(4321));
        // A list holding only 0 means the receiver exited its own process exactly once, with
        // status 0.
        assertEquals(List.of(0), exits);
    }

    @Test
    public void otherCommandOrNoPidDoesNothing() throws Exception {
        send(new Intent("com.lorsaza.gphone.base.processphoenix.ActionCmd").putExtra("c", 2).putExtra("pid", 4321));
        // Command 1 without the pid extra must neither kill nor exit, just as command 2 with a pid
        // must not.
        send(new Intent("com.lorsaza.gphone.base.processphoenix.ActionCmd").putExtra("c", 1));
        assertFalse(ShadowProcess.wasKilled(4321));
        assertTrue(exits.isEmpty());
    }
}
