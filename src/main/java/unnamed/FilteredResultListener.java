/*
 * Extends ValueHolder2 with a boolean filter on values and a boolean error handler.
 */
package unnamed;

public interface FilteredResultListener<T> extends ValueHolder2<T> {
    boolean accept(T value);

    boolean onError(Throwable t);
}
