/*
 * Static helpers for null-safe equality, building a prefix-plus-value string, and cutting a
 * RuntimeException's stack trace so it starts after the last frame of a named class.
 */
package unnamed;

import java.util.Arrays;

public final class ErrorReporter2 {

    public static boolean equalsNullSafe(Object value, Object other) {
        // A null value equals only null; otherwise value's own equals decides.
        final boolean isNull = (value == null);
        if (isNull) {
            return other == null;
        }
        return value.equals(other);
    }

    public static String concatString(Object value, String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        // StringBuilder appends a null value as "null", so concatString(null, "x=") gives
        // "x=null".
        sb.append(value);
        String result = sb.toString();
        return result;
    }

    // Drops every stack frame up to and including the last one belonging to the given class.
    public static void trimStackTrace(String className, RuntimeException error) {
        StackTraceElement[] stackTrace = error.getStackTrace();

        int lastMatch = -1;
        int length = stackTrace.length;

        for (int i = 0; i < length; ++i) {
            if (className.equals(stackTrace[i].getClassName())) {
                lastMatch = i;
            }
        }

        // With no match lastMatch stays -1 and the full trace is kept; frames [a, B, c, B, d] for
        // class B keep only [d].
        int clipFrom = lastMatch + 1;

        error.setStackTrace(Arrays.copyOfRange(stackTrace, clipFrom, length));
    }

    public static final class Marker {
    }

}
