/*
 * SuspendAction over Object values whose emit takes a value and a continuation.
 */
package unnamed;

public final class SuspendStub implements SuspendAction<Object> {
    @Override
    public final Object emit(Object obj, Continuation2<? super VoidValue> continuation2) {
        throw null;
    }
}
