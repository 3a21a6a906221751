package unnamed;

import java.util.Iterator;

/**
 * An int progression from first to last (inclusive) by step; IntRange is the step-1 kind.
 */
public class MatchRange implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public MatchRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
