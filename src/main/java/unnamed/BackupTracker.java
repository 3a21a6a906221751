/*
 * Backup agent that keeps its own bookkeeping in the private preferences file "_bl_backup_agent"
 * and leaves the actual backup and restore work to BackupAgentHelper. Each key-value backup, full
 * backup and finished restore stores the current time under "lb", "lfb" or "lr". recordBackupEvent
 * bumps the matching counter "lbc", "lfbc" or "lrc". An IOException from the base backup or
 * restore calls is caught, so these callbacks return normally.
 */
package unnamed;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class BackupTracker extends BackupAgentHelper {
    private static final String BACKUP_AGENT = "_bl_backup_agent";
    public static final int DEFAULT_MODE = 0;
    /**
     * Counts onFullBackup calls since the last onCreate reset it to 0; only the first of those
     * calls bumps the stored "lfbc" counter.
     */
    public int fullBackupCount;

    @Override
    public final void onCreate() {
        super.onCreate();
        this.fullBackupCount = DEFAULT_MODE;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public final void recordBackupEvent(String str) {
        Context context = this;
        // Mode 0 is Context.MODE_PRIVATE, the same mode every method here uses for this file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(BACKUP_AGENT, DEFAULT_MODE);
        // A missing key reads as 0, so the first event for a key stores 1; a stored 4 becomes 5.
        int i = sharedPreferences.getInt(str, DEFAULT_MODE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(str, i + 1);
        PrefsUtil.apply(edit);
    }

    @Override
    public void onBackup(ParcelFileDescriptor parcelFileDescriptor, BackupDataOutput backupDataOutput, ParcelFileDescriptor parcelFileDescriptor2) {
        Context context = this;
        SharedPreferences.Editor edit = context.getSharedPreferences(BACKUP_AGENT, DEFAULT_MODE).edit();
        edit.putLong("lb", System.currentTimeMillis());
        // The time and counter are written before the base backup runs, so they are recorded even
        // when that backup throws.
        PrefsUtil.apply(edit);
        recordBackupEvent("lbc");
        try {
            super.onBackup(parcelFileDescriptor, backupDataOutput, parcelFileDescriptor2);
        } catch (IOException e) {
        }
    }

    @Override
    public final void onFullBackup(FullBackupDataOutput fullBackupDataOutput) {
        Context context = this;
        this.fullBackupCount++;
        SharedPreferences.Editor edit = context.getSharedPreferences(BACKUP_AGENT, DEFAULT_MODE).edit();
        edit.putLong("lfb", System.currentTimeMillis());
        PrefsUtil.apply(edit);
        // Repeated full backups in one agent instance refresh the time every call but count once:
        // the second and third calls skip the counter.
        if (this.fullBackupCount == 1) {
            recordBackupEvent("lfbc");
        }
        try {
            super.onFullBackup(fullBackupDataOutput);
        } catch (IOException e) {
        }
    }

    @Override
    public final void onQuotaExceeded(long j, long j2) {
        super.onQuotaExceeded(j, j2);
    }

    @Override
    public void onRestore(BackupDataInput backupDataInput, int i, ParcelFileDescriptor parcelFileDescriptor) {
        try {
            super.onRestore(backupDataInput, i, parcelFileDescriptor);
        } catch (IOException e) {
        }
    }

    @Override
    public final void onRestoreFile(ParcelFileDescriptor parcelFileDescriptor, long j, File file, int i, long j2, long j3) {
        try {
            super.onRestoreFile(parcelFileDescriptor, j, file, i, j2, j3);
        } catch (IOException e) {
        }
    }

    @Override
    public final void onRestoreFinished() {
        Context context = this;
        // The base restore completion runs first, then the restore time and counter are written.
        super.onRestoreFinished();
        SharedPreferences.Editor edit = context.getSharedPreferences(BACKUP_AGENT, DEFAULT_MODE).edit();
        edit.putLong("lr", System.currentTimeMillis());
        PrefsUtil.apply(edit);
        recordBackupEvent("lrc");
    }
}
