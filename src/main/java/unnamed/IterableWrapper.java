/*
 * Adapts a Kotlin Sequence to a Java Iterable so it can drive a for-each loop. Each iterator call
 * asks the sequence for a new iterator.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableWrapper implements Iterable<Object> {
    public final Sequence delegate;

    public IterableWrapper(Sequence source) {
        this.delegate = source;
    }

    @Override
    public final Iterator<Object> iterator() {
        return this.delegate.iterator();
    }
}
