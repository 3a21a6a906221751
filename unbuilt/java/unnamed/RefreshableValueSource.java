/*
 * Value provider and two-argument callable that can also be refreshed.
 */
package unnamed;

public interface RefreshableValueSource<C, E, T> extends ValueProvider<T>, BinaryCallable<C, E, T> {
    void refresh();
}
