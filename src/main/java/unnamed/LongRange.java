/*
 * An iterable range of longs from start to endInclusive with a step of 1. Iteration is handed to
 * LongProgressionIterator, which receives both bounds and the step.
 */
package unnamed;

import java.util.Iterator;

/**
 * A range of values of type `Long` with step 1.
 */
public class LongRange implements Iterable<Long> {
    public final long start;
    public final long endInclusive;
    public final long step;

    public LongRange(long start, long endInclusive) {
        this.start = start;
        if (start < endInclusive) {
            // align the last element to the step
            long endMod = endInclusive % 1L;
            long endRem = endMod < 0L ? endMod + 1L : endMod;
            long startMod = start % 1L;
            long diffMod = (endRem - (startMod < 0L ? startMod + 1L : startMod)) % 1L;
            endInclusive -= diffMod < 0L ? diffMod + 1L : diffMod;
        }
        this.endInclusive = endInclusive;
        this.step = 1L;
    }

    @Override
    public final Iterator iterator() {
        long step = this.step;
        return new LongProgressionIterator(this.start, this.endInclusive, step);
    }
}
