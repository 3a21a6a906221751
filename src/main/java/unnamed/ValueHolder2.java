/*
 * Coroutine Job that also exposes a result through getValue.
 */
package unnamed;

public interface ValueHolder2<T> extends kotlinx.coroutines.Job {
    T getValue();
}
