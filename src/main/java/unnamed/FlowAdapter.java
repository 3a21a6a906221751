/*
 * Abstract base that takes a Continuation2 and emits either one value or every value of an
 * iterator.
 */
package unnamed;

import java.util.Iterator;

public abstract class FlowAdapter<T> {
    public abstract void emit(Object value, Continuation2 continuation);

    public abstract Object emitAll(Iterator<? extends T> iterator, Continuation2<? super VoidValue> continuation);
}
