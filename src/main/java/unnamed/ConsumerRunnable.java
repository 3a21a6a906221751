/*
 * Abstract consumer of one value whose run() does nothing.
 */
package unnamed;

public abstract class ConsumerRunnable<T> implements Runnable {
    public abstract void accept(T data);

    @Override
    public final void run() {
        // intentionally empty
    }
}
