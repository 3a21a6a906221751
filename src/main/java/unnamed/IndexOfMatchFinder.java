/*
 * Given a character sequence and a start index, searches for the earliest position where one of
 * the candidate strings begins, and returns a Pair2 of that index and the matched candidate's
 * length, or null. With case-sensitive search and a single candidate it delegates to
 * StringSearch.indexOf2. Otherwise it scans positions one by one and tests the candidates in list
 * order, so the first listed candidate that matches at a position wins, not the longest. String
 * input is tested with String.regionMatches, other sequences with StringSearch.regionMatchesAt.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.internal.Lambda;

import kotlin.ranges.IntRange;

/**
 * Finds the first position, at or after a start index, where any of the
 * candidate strings occurs in a {@link CharSequence}. Returns a pair of that
 * index and the matched string's length, or null.
 */
public final class IndexOfMatchFinder extends Lambda
        implements BinaryCallable {

    public final List<String> candidates;
    public final boolean ignoreCase;

    public IndexOfMatchFinder(List<String> candidates, boolean ignoreCase) {
        super(2);
        this.candidates = candidates;
        this.ignoreCase = ignoreCase;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object haystackObj, Object startIndexObj) {
        CharSequence haystack = (CharSequence) haystackObj;
        // The start index arrives boxed as any Number; only its int value is used.
        int startIndex = ((Number) startIndexObj).intValue();
        // Pair of start index and matched string, or null.
        Pair2<Integer, String> hit;
        // Single-literal fast path: if not ignoring case and there's exactly
        // one candidate, use indexOf directly.
        if (!ignoreCase && candidates.size() == 1) {
            String single = candidates.get(0);
            int idx = StringSearch.indexOf2(haystack, single, startIndex, false, 4);
            if (idx >= 0) {
                hit = new Pair2<>(idx, single);
            } else {
                hit = null;
            }
        } else {
            // A negative start is clamped to 0; a start beyond the length leaves first greater
            // than last, so neither scan runs and the result is null.
            int first = startIndex < 0 ? 0 : startIndex;
            // IntRange is inclusive, so the last position tried equals haystack.length(); only an
            // empty candidate can match there, e.g. "" against "ab" from start 2 gives (2, 0).
            IntRange range = new IntRange(first, haystack.length());
            boolean isString = haystack instanceof String;
            int last = range.getLast();
            hit = null;
            if (isString) {
                if (first <= last) {
                    int idx = first;
                    while (true) {
                        String match = null;
                        for (Object c: candidates) {
                            String s = (String) c;
                            // The first candidate that matches at this position ends the inner
                            // loop; e.g. "abcab" with ["ca", "b"] from 0 finds nothing at 0, then
                            // "b" at 1, giving (1, 1).
                            boolean matches = ignoreCase
                                    ? s.regionMatches(ignoreCase, 0, (String) haystack, idx, s.length())
                                    : s.regionMatches(0, (String) haystack, idx, s.length());
                            if (matches) {
                                match = (String) c;
                                break;
                            }
                        }
                        if (match != null) {
                            hit = new Pair2<>(idx, match);
                            break;
                        }
                        // Testing against last before incrementing makes the scan stop at the
                        // inclusive bound.
                        if (idx == last) break;
                        idx++;
                    }
                }
            } else if (first <= last) {
                int idx = first;
                while (true) {
                    String match = null;
                    for (Object c: candidates) {
                        String s = (String) c;
                        if (StringSearch.regionMatchesAt(s, haystack, idx, s.length(), ignoreCase)) {
                            match = (String) c;
                            break;
                        }
                    }
                    if (match != null) {
                        hit = new Pair2<>(idx, match);
                        break;
                    }
                    if (idx == last) break;
                    idx++;
                }
            }
        }
        if (hit != null) {
            // Only the matched string's length goes back to the caller, not the string itself.
            return new Pair2<>(hit.first, hit.second.length());
        }
        return null;
    }
}
