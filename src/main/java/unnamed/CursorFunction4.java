/*
 * Four-argument function type, extending kotlin.Function, whose method returns an SQLiteCursor.
 */
package unnamed;

import android.database.sqlite.SQLiteCursor;

public interface CursorFunction4<P1, P2, P3, P4, R> extends kotlin.Function<R> {
    SQLiteCursor queryCursor(Object first, Object second, Object third, Object fourth);
}
