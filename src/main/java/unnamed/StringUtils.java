/*
 * String helpers. replace substitutes every match of needle that StringSearch.indexOfString finds.
 * equalsIgnoreCase compares without regard to case, treating null as equal only to null. isBlank
 * treats a string as blank when it is empty or made only of whitespace or space characters.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public class StringUtils extends ExtraBase {
    public static String replace(String input, String needle, String replacement) {
        int index = StringSearch.indexOfString(0, input, needle, false);
        String str = input;
        if (index < 0) {
            return str;
        }
        int length = needle.length();
        // advance at least one character per search, also for an empty needle
        int step = length < 1 ? 1 : length;
        // Sized for the input with one replacement; the builder grows if there are more. A
        // negative value means the int sum overflowed.
        int capacity = input.length() - length + replacement.length();
        if (capacity < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder sb = new StringBuilder(capacity);
        // Example: replace("a-b-c", "-", "+") appends "a+" and "b+" at matches 1 and 3; the search
        // from 4 fails, and the tail "c" completes "a+b+c".
        int copyStart = 0;
        do {
            sb.append(input, copyStart, index).append(replacement);
            copyStart = index + length;
            // A match at the very end of input stops the loop before a search would start past the
            // end.
            if (index >= input.length()) {
                break;
            }
            index = StringSearch.indexOfString(index + step, input, needle, false);
        } while (index > 0);
        sb.append(input, copyStart, input.length());

        str = sb.toString();
        return str;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * A null str throws NullPointerException at the length call.
     */
    public static boolean isBlank(String str) {
        boolean allWhitespace = true;
        if (str.length() != 0) {
            Iterable chars = new IntRange(0, str.length() - 1);
            if ((chars instanceof Collection) && ((Collection) chars).isEmpty()) {
                return true;
            }
            Iterator iterator = chars.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                char charAt = str.charAt(((IntIterator) iterator).nextInt());
                // isSpaceChar also accepts Unicode space separators such as the no-break space,
                // which isWhitespace rejects.
                if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                    allWhitespace = false;
                    break;
                }
            }
        }

        return allWhitespace;
    }
}
