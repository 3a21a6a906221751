/*
 * Wraps one Iterator as a Kotlin Sequence; iterator() returns that same instance on every call, so
 * its elements can be walked only once.
 */
package unnamed;

import java.util.Iterator;

public final class IterableWrapper2 implements kotlin.sequences.Sequence<Object> {
    public final Iterator enumerator;

    public IterableWrapper2(final Iterator enumerator_) {
        enumerator = enumerator_;
    }

    @Override
    public final Iterator<Object> iterator() {
        return enumerator;
    }
}
