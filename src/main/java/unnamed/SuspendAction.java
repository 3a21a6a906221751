/*
 * Callback that takes one value and a continuation and returns an Object from emit.
 */
package unnamed;

public interface SuspendAction<T> {
    Object emit(T t, Continuation2<? super VoidValue> continuation);
}
