/*
 * SQLiteDatabase cursor factory whose behaviour is chosen by type. Type 0 treats target as a
 * SupportSQLiteQuery, binds its arguments into the framework query through FrameworkSQLiteProgram,
 * and returns a plain SQLiteCursor. Any other type passes all four arguments to target as a
 * CursorFunction4 and returns its cursor. A target of the wrong class for its type fails with
 * ClassCastException when the first cursor is made.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteProgram;

public final class CursorFactoryAdapter implements SQLiteDatabase.CursorFactory {
    public final int type;
    public final Object target;

    public CursorFactoryAdapter(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String str, SQLiteQuery sQLiteQuery) {
        Cursor cursorNewCursor;
        int kind = this.type;
        Object obj = this.target;
        if (kind != 0) {
            String[] strArr = FrameworkSQLiteDatabase.鷟;
            cursorNewCursor = ((CursorFunction4) obj).invoke(sqLiteDatabase, sqLiteCursorDriver, str, sQLiteQuery);
        } else {
            SupportSQLiteQuery supportSQLiteQuery = (SupportSQLiteQuery) ((SupportSQLiteQuery) obj);
            String[] strArr2 = FrameworkSQLiteDatabase.鷟;
            // Arguments are bound into sQLiteQuery before SQLiteCursor receives it, so the query
            // runs with them.
            supportSQLiteQuery.bindTo(new FrameworkSQLiteProgram(sQLiteQuery));
            cursorNewCursor = new SQLiteCursor(sqLiteCursorDriver, str, sQLiteQuery);
        }

        return cursorNewCursor;
    }
}
