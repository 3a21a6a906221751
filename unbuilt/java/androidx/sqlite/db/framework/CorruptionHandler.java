/*
 * Responds to a SQLite corruption report by handing database file paths to
 * SupportSQLiteOpenHelper.Callback.豅. It first makes sure holder has a FrameworkSQLiteDatabase
 * wrapping the reported database. For a closed database, only its own path is passed. An open one
 * is closed first, and then each attached database's path is passed, or the main path when the
 * attached list is missing.
 */
package androidx.sqlite.db.framework;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.IOException;
import java.util.List;

import unnamed.ErrorReporter2;

public final class CorruptionHandler implements DatabaseErrorHandler {
    public final SupportSQLiteOpenHelper.Callback callback;
    public final FrameworkSQLiteOpenHelper.DBRefHolder holder;

    public CorruptionHandler(SupportSQLiteOpenHelper.Callback callback, FrameworkSQLiteOpenHelper.DBRefHolder holder) {
        this.callback = callback;
        this.holder = holder;
    }

    // Closes the corrupted database and deletes its files, or those of its attached databases
    @Override // android.database.DatabaseErrorHandler
    public final void onCorruption(SQLiteDatabase dbObj) {
        // The held wrapper is reused only if it wraps this same object; otherwise a new one
        // replaces it in holder, so later readers see the reported database.
        FrameworkSQLiteDatabase wrappedDb = this.holder.豅;
        if (wrappedDb == null || !ErrorReporter2.areEqual(wrappedDb.齆, dbObj)) {
            wrappedDb = new FrameworkSQLiteDatabase(dbObj);
            this.holder.豅 = wrappedDb;
        }
        SQLiteDatabase sQLiteDatabase = wrappedDb.齆;
        // A closed database yields only its own path, and a null path passes nothing.
        if (!sQLiteDatabase.isOpen()) {
            String path = sQLiteDatabase.getPath();
            if (path != null) {
                SupportSQLiteOpenHelper.Callback callback = this.callback;
                callback.getClass();
                SupportSQLiteOpenHelper.Callback.豅(path);
                return;
            }
            return;
        }
        List<Pair<String, String>> attachedDbs = null;
        // The attached list is read before closing; read and close failures are swallowed, and the
        // finally block still passes paths.
        try {
            try {
                attachedDbs = wrappedDb.齰;
            } catch (SQLiteException unused) {
            }
            try {
                wrappedDb.close();
            } catch (IOException unused2) {
            }
        } finally {
            if (attachedDbs != null) {
                // Each pair's second element is passed; the main path is used only when no list
                // was obtained.
                for (Pair<String, String> pair : attachedDbs) {
                    String str = pair.second;
                    SupportSQLiteOpenHelper.Callback callback2 = this.callback;
                    callback2.getClass();
                    SupportSQLiteOpenHelper.Callback.豅(str);
                }
            } else {
                String path2 = sQLiteDatabase.getPath();
                if (path2 != null) {
                    SupportSQLiteOpenHelper.Callback callback3 = this.callback;
                    callback3.getClass();
                    SupportSQLiteOpenHelper.Callback.豅(path2);
                }
            }
        }
    }
}
