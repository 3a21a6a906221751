package unnamed;

import java.util.Iterator;

/**
 * Iterable view over a flow that delegates every iterator() call to it.
 */
public final class IterableWrapper implements Iterable<Object> {
    public final Flow delegate;

    public IterableWrapper(FlowSource source) {
        this.delegate = source;
    }

    @Override
    public final Iterator<Object> iterator() {
        return this.delegate.iterator();
    }
}
