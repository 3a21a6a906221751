/*
 * Lazily splits input into the ranges between matches from getNextMatch, which returns a Pair2 of
 * match index and match length, or null when there are no more. Each iterator keeps its own state,
 * so the sequence can be walked more than once. The iterator works one range ahead: hasNext
 * computes nextItem, and next hands it out and marks the state as not computed.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * The ranges of text between the matches the finder reports, from startIndex on; with a positive
 * limit, at most limit ranges (the last one runs to the end).
 */
public final class CharRangeSequence implements Sequence<IntRange> {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final IndexOfMatchFinder getNextMatch;

    public CharRangeSequence(CharSequence input, int startIndex, int limit, IndexOfMatchFinder getNextMatch) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.getNextMatch = getNextMatch;
    }

    @Override
    public Iterator<IntRange> iterator() {
        return new Iterator<IntRange>() {
            // -1 not computed yet, 0 done, 1 nextItem ready
            int nextState = -1;
            // Clamps startIndex into 0..length: -3 becomes 0, and 10 on a 3-character input
            // becomes 3.
            int currentStartIndex = Math.max(0, Math.min(startIndex, input.length()));
            int nextSearchIndex = currentStartIndex;
            IntRange nextItem;
            int counter;

            void calcNext() {
                // A negative search index marks that the final range has already been given out.
                if (nextSearchIndex < 0) {
                    nextState = 0;
                    nextItem = null;
                    return;
                }
                // counter only increments when limit is positive, because && short-circuits.
                // Example: "a,b,c" split on "," with limit 2 gives 0..0 and then 2..4, the rest in
                // one range.
                if (limit > 0 && ++counter >= limit || nextSearchIndex > input.length()) {
                    nextItem = new IntRange(currentStartIndex, input.length() - 1);
                    nextSearchIndex = -1;
                } else {
                    @SuppressWarnings("unchecked")
                    final Pair2<Integer, Integer> match = (Pair2<Integer, Integer>) getNextMatch.invoke(input, nextSearchIndex);
                    if (match == null) {
                        nextItem = new IntRange(currentStartIndex, input.length() - 1);
                        nextSearchIndex = -1;
                    } else {
                        final int index = match.first;
                        final int length = match.second;
                        // A match right at currentStartIndex gives an empty range, such as 2..1.
                        nextItem = new IntRange(currentStartIndex, index - 1);
                        currentStartIndex = index + length;
                        // An empty match would be found again at the same index forever, so the
                        // search moves one past it; once that passes the end, the next call emits
                        // the last range.
                        nextSearchIndex = currentStartIndex + (length == 0 ? 1 : 0);
                    }
                }
                nextState = 1;
            }

            @Override
            public boolean hasNext() {
                if (nextState == -1) {
                    calcNext();
                }
                return nextState == 1;
            }

            @Override
            public IntRange next() {
                if (nextState == -1) {
                    calcNext();
                }
                if (nextState == 0) {
                    throw new NoSuchElementException();
                }
                final IntRange result = nextItem;
                nextItem = null;
                nextState = -1;
                return result;
            }
        };
    }
}
