/*
 * Drives a built backup agent through two full backups and one restore, then reads the agent's own
 * preference file to check the recorded times and counts.
 */
package com.lorsaza.gphone.base.app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.backup.FullBackupDataOutput;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The backup manager's calls on the app's agent, recorded by BackupTracker in "_bl_backup_agent". */
@RunWith(RobolectricTestRunner.class)
public class blFullBackupAgentTest {
    @Test
    public void fullBackupAndRestoreRecordTheirTimesAndCounts() throws Exception {
        blFullBackupAgent agent = Robolectric.buildBackupAgent(blFullBackupAgent.class).create().get();
        // Times at or after before prove the values were written during this test and were not
        // left over.
        long before = System.currentTimeMillis();
        // The output gets the largest possible quota, so size never stops a backup.
        agent.onFullBackup(new FullBackupDataOutput(Long.MAX_VALUE));
        agent.onFullBackup(new FullBackupDataOutput(Long.MAX_VALUE));
        agent.onRestoreFinished();

        SharedPreferences prefs = agent.getSharedPreferences("_bl_backup_agent", 0);
        assertTrue(prefs.getLong("lfb", 0) >= before);
        // a second full backup by the same agent updates the time but not the count
        assertEquals(1, prefs.getInt("lfbc", 0));
        assertTrue(prefs.getLong("lr", 0) >= before);
        // The single restore gives lrc 1 and an lr time from this run.
        assertEquals(1, prefs.getInt("lrc", 0));
    }
}
