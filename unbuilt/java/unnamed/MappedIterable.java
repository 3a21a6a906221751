/*
 * A lazy mapping view over a Flow. Each call to iterator wraps a fresh source iterator, and each
 * next applies the mapper to exactly one element, so nothing is computed ahead of time or cached.
 * Iterating the view twice therefore iterates the source twice and runs the mapper again for every
 * element.
 */
package unnamed;

import java.util.Iterator;

public final class MappedIterable<T, R> implements Flow<R> {
    public final Flow<T> source;
    public final LifecycleFunction<T, R> mapper;

    public MappedIterable(FlowSource source, SegmentMapper mapper2) {
        // These generic casts are unchecked, so an element of the wrong type surfaces only later,
        // when the mapper receives it.
        this.source = (Flow<T>) source;
        this.mapper = (LifecycleFunction<T, R>) mapper2;
    }

    @Override
    public final Iterator<R> iterator() {
        return new Iterator<R>() {
            public final Iterator<T> sourceIterator = source.iterator();

            @Override
            public final boolean hasNext() {
                return sourceIterator.hasNext();
            }

            @Override
            public final R next() {
                // When the source is exhausted, its exception passes through unchanged and the
                // mapper is not called.
                T item = sourceIterator.next();
                return mapper.invoke(item);
            }

            @Override
            public final void remove() {
                // The view is read-only, so removal is always refused.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
