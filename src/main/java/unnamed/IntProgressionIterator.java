/*
 * Yields first, first + step, and so on, stopping only when the value equals last exactly; for
 * example, (1, 7, 3) gives 1, 4, 7. When step points away from last, the iterator starts empty. A
 * last value that stepping cannot reach exactly leaves hasNext true forever, so callers must pass
 * a reachable last.
 */
package unnamed;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

    public final int step;

    public final int finalElement;

    public boolean hasNext;

    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;

        boolean shouldReachLast;
        if (step > 0) {
            shouldReachLast = (first <= last);
        }
        else {
            shouldReachLast = (first >= last);
        }

        hasNext = shouldReachLast;
        this.next = hasNext ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    @Override
    public final int nextInt() {
        int i = next;
        if (i == finalElement) {
            // A call after the final element throws, because next was left equal to finalElement.
            if (!hasNext) throw new NoSuchElementException();
            hasNext = false;
        }
        else {
            next = i + step;
        }
        return i;
    }
}
