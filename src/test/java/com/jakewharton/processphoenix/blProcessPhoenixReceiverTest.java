package com.jakewharton.processphoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The receiver kills the given pid and exits its own process: Robolectric's Process records the
 * kill, and a security manager records the exit and refuses it, so the test run goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class blProcessPhoenixReceiverTest {
    private final List<Integer> exits = new ArrayList<>();

    private void send(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            app.sendBroadcast(intent.setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void commandOneKillsThePidThenExitsItsOwnProcess() {
        send(new Intent("com.lorsaza.gphone.base.processphoenix.ActionCmd").putExtra("c", 1).putExtra("pid", 4321));
        assertTrue(ShadowProcess.wasKilled(4321));
        assertEquals(List.of(0), exits);
    }

    @Test
    public void otherCommandOrNoPidDoesNothing() {
        send(new Intent("com.lorsaza.gphone.base.processphoenix.ActionCmd").putExtra("c", 2).putExtra("pid", 4321));
        send(new Intent("com.lorsaza.gphone.base.processphoenix.ActionCmd").putExtra("c", 1));
        assertFalse(ShadowProcess.wasKilled(4321));
        assertTrue(exits.isEmpty());
    }
}
