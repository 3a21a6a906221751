/*
 * Kotlin-style string helpers: index search with optional case folding and reverse scanning,
 * substring-after, contains, split and whitespace trim. indexOfString uses String.indexOf for
 * case-sensitive search in a String and otherwise goes to indexOfRange, which walks candidate
 * positions and tests each with regionMatches or regionMatchesAt. split handles one non-empty
 * delimiter by repeated indexOfString and otherwise reads ranges from the CharRangeSequence that
 * splitToSequence builds. The mask arguments of indexOf2 choose which parameters fall back to
 * default values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public class StringSearch extends StringUtils {

    /**
     * Gives -1 for empty text.
     */
    public static final int lastIndex(CharSequence text) {
        return text.length() - 1;
    }

    public static CharRangeSequence splitToSequence(CharSequence text, String[] delimiters, boolean ignoreCase, int limit) {
        // A negative limit is rejected before any search object exists, e.g. with "Limit must be
        // non-negative, but was -1".
        if (limit < 0) {
            String message = MiscHelpers.appendInt("Limit must be non-negative, but was ", limit);
            throw new IllegalArgumentException(message.toString());
        }
        List delimitersList = Arrays.asList(delimiters);
        // Scanning starts at index 0 of text, and delimiter matches are found by
        // IndexOfMatchFinder over the delimiter list.
        return new CharRangeSequence(text, 0, limit, new IndexOfMatchFinder(delimitersList, ignoreCase));
    }

    public static final int indexOfRange(CharSequence text, CharSequence other, int startIndex, int endIndex, boolean ignoreCase, boolean useLastIndex) {
        IntProgression range;
        // Forward: an inclusive range clamped to 0 and the text length; startIndex -3 and endIndex
        // 10 on "hello" give 0..5, and position 5 lets an empty pattern match at the end.
        if (!useLastIndex) {
            startIndex = startIndex < 0 ? 0 : startIndex;
            int length = text.length();
            range = new IntRange(startIndex, endIndex > length ? length : endIndex);
        } else {
            // Backward: from is clamped down to the last index and to up to 0, step -1; startIndex
            // 9 on "hello" scans 4 down to 0.
            int lastIndex = lastIndex(text);
            int from = startIndex > lastIndex ? lastIndex : startIndex;
            int to = endIndex < 0 ? 0 : endIndex;
            range = IntProgression.Companion.fromClosedRange(from, to, -1);
        }

        boolean isString = text instanceof String;
        int step = range.getStep();
        int last = range.getLast();
        int index = range.getFirst();
        if (isString && other instanceof String) {
            // An empty progression, with first past last in the step's direction, skips the scan
            // and ends at the final return -1.
            if (step > 0 && index <= last || step < 0 && last <= index) {
                while (true) {
                    String otherString = (String) other;
                    String textString = (String) text;
                    int length = other.length();
                    // regionMatches returns false rather than throwing when other would run past
                    // the end of text, so the forward range may reach the length.
                    if (!ignoreCase
                            ? otherString.regionMatches(0, textString, index, length)
                            : otherString.regionMatches(ignoreCase, 0, textString, index, length)) {
                        return index;
                    }

                    // Stopping on index == last works because an IntProgression's last is always
                    // reachable from first by whole steps.
                    if (index == last) {
                        return -1;
                    }

                    index += step;
                }
            }
        } else if (step > 0 && index <= last || step < 0 && last <= index) {
            // other is passed first, so it is compared from its offset 0 against text at index.
            for (; !regionMatchesAt(other, text, index, other.length(), ignoreCase); index += step) {
                if (index == last) {
                    return -1;
                }
            }
            return index;
        }
        return -1;
    }

    // Bit 2 of mask resets startIndex to 0, bit 4 resets ignoreCase to false.
    public static int indexOf2(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask) {
        // substringAfter passes mask 6, so it always searches from 0, case-sensitively.
        if ((mask & 2) != 0) {
            startIndex = 0;
        }

        if ((mask & 4) != 0) {
            ignoreCase = false;
        }

        return indexOfString(startIndex, text, string, ignoreCase);
    }

    /**
     * Returns the text after the first delimiter, or the whole text when it is absent; "a=b=c"
     * with "=" gives "b=c".
     */
    public static String substringAfter(String text, String delimiter) {
        int index = indexOf2(text, delimiter, 0, false, 6);
        if (index != -1) {
            return text.substring(index + delimiter.length(), text.length());
        }
        return text;
    }

    public static final int indexOfString(int startIndex, CharSequence text, String string, boolean ignoreCase) {
        // String.indexOf treats a negative start as 0, so only the other path needs the clamping
        // done in indexOfRange.
        return !ignoreCase && text instanceof String
                ? ((String) text).indexOf(string, startIndex)
                : indexOfRange(text, string, startIndex, text.length(), ignoreCase, false);
    }

    public static final boolean regionMatchesAt(CharSequence text, CharSequence other, int otherOffset, int length, boolean ignoreCase) {
        // The region must start at a non-negative offset, text must have at least length chars,
        // and other must have length chars after the offset; otherwise false without comparing.
        if (otherOffset >= 0
                && text.length() - length >= 0
                && otherOffset <= other.length() - length) {
            for (int i = 0; i < length; ++i) {
                char thisChar = text.charAt(i);
                char otherChar = other.charAt(otherOffset + i);
                if (thisChar != otherChar) {
                    if (!ignoreCase) {
                        return false;
                    }

                    // Case folding compares uppercase forms, then the lowercase of those, so pairs
                    // whose uppercase forms differ but fold to one lowercase still match.
                    char thisUpper = Character.toUpperCase(thisChar);
                    char otherUpper = Character.toUpperCase(otherChar);
                    if (thisUpper != otherUpper && Character.toLowerCase(thisUpper) != Character.toLowerCase(otherUpper)) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public static boolean contains(String text, String other) {
        // Mask 2 resets only startIndex; ignoreCase is passed as false directly.
        return indexOf2(text, other, 0, false, 2) >= 0;
    }

    public static List split(String text, String[] delimiters) {
        // Fast path only for a single non-empty delimiter; an empty delimiter or several go
        // through splitToSequence.
        if (delimiters.length == 1) {
            String delimiter = delimiters[0];
            if (delimiter.length() != 0) {
                int index = indexOfString(0, text, delimiter, false);
                if (index != -1) {
                    ArrayList<String> result = new ArrayList<>(10);

                    int start;
                    // Each search resumes after the previous delimiter, so matches never overlap;
                    // "a,b,,c" with "," gives [a, b, "", c].
                    for (start = 0; index != -1; index = indexOfString(start, text, delimiter, false)) {
                        result.add(text.subSequence(start, index).toString());
                        start = index + delimiter.length();
                    }

                    result.add(text.subSequence(start, text.length()).toString());
                    return result;
                } else {
                    // No match gives a one-element list holding the whole text.
                    return Collections.singletonList(text.toString());
                }
            }
        }

        // Limit 0 is passed here.
        CharRangeSequence ranges = splitToSequence(text, delimiters, false, 0);
        IterableWrapper iterable = new IterableWrapper(ranges);
        // collectionSizeOrDefault falls back to 10 when the iterable is not a Collection.
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator<IntRange> iterator = ranges.iterator();

        while (iterator.hasNext()) {
            IntRange range = iterator.next();
            // IntRange is inclusive, so last + 1 gives subSequence its exclusive end.
            int end = range.getLast() + 1;
            result.add(text.subSequence(range.getFirst(), end).toString());
        }

        return result;
    }

    /**
     * Blank means isWhitespace or isSpaceChar, so a no-break space is trimmed too; "  ab " gives
     * "ab", and all-blank text pushes startIndex past endIndex and returns "".
     */
    public static CharSequence trim(String text) {
        int startIndex = 0;
        int endIndex = text.length() - 1;

        boolean startFound = false;

        while (startIndex <= endIndex) {
            // Until the first non-blank char is found the scan moves startIndex forward; after
            // that it moves endIndex backward.
            int index = !startFound ? startIndex : endIndex;
            char c = text.charAt(index);
            boolean isBlank;
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                isBlank = false;
            } else {
                isBlank = true;
            }

            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    ++startIndex;
                }
            } else {
                if (!isBlank) {
                    break;
                }

                --endIndex;
            }
        }

        return text.subSequence(startIndex, endIndex + 1);
    }
}
