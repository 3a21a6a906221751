/*
 * Set base class whose final size() calls computeSize on every query, with no caching; subclasses
 * supply the count and the iterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Set;

public abstract class AbstractSizedSet<E> extends AbstractSet<E> implements Set<E> {

    @Override
    public final int size() {
        return computeSize();
    }

    public abstract int computeSize();
}
