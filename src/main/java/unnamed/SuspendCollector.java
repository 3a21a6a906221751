/*
 * Declares a collect operation that hands values to a SuspendAction and completes through a
 * Continuation2.
 */
package unnamed;

public interface SuspendCollector<T> {
    Object collect(SuspendAction<? super T> action, Continuation2<? super VoidValue> continuation);
}
