/*
 * Reads FlagState.cachedFlag under the FlagState.class lock and returns true at once when it is
 * TRUE. When the cached value is FALSE or null, it falls back to FlagState.Loader.read(context,
 * false).
 */
package unnamed;

import android.content.Context;

public final class ContextFlagChecker {

    public static boolean isEnabled(Context context) {
        Boolean bool = null;
        synchronized (FlagState.class) {
            bool = FlagState.cachedFlag;
        }
        return ErrorReporter2.equalsNullSafe(bool, Boolean.TRUE) ? true : FlagState.Loader.read(context, false);
    }
}
