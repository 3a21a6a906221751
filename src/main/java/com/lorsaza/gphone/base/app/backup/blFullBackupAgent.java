/*
 * A backup agent built on BackupTracker whose key/value backup and restore callbacks do nothing.
 * No data is written to the backup output and nothing is read back on restore.
 */
package com.lorsaza.gphone.base.app.backup;

import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import unnamed.BackupTracker;

public final class blFullBackupAgent extends BackupTracker {
    @Override
    public final void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
            ParcelFileDescriptor newState) {
        /* do nothing here */
    }

    @Override
    public final void onRestore(BackupDataInput data, int appVersionCode,
            ParcelFileDescriptor newState) {
        /* do nothing here */
    }
}
