/*
 * Long version of the progression iterator: it yields first, first + step and so on, up to a last
 * value that stepping must hit exactly; for example, (10, 0, -5) gives 10, 5, 0.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class LongProgressionIterator extends kotlin.collections.LongIterator {
    public final long finalElement;
    public boolean hasNext;
    public final long step;
    public long next;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.finalElement = last;
        boolean z = true;
        // A positive step needs first ≤ last and a zero or negative step needs first ≥ last;
        // otherwise the iterator starts empty, with next holding last.
        if (step <= 0 ? first < last : first > last) {
            z = false;
        }
        this.hasNext = z;
        this.next = this.hasNext ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final long nextLong() {
        long value = this.next;
        if (value == this.finalElement) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }
}
