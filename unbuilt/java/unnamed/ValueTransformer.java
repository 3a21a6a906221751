/*
 * Combines ValueProvider and LifecycleFunction and adds a flush operation.
 */
package unnamed;

public interface ValueTransformer<T, V> extends ValueProvider<V>, LifecycleFunction<T, V> {
    void flush();
}
