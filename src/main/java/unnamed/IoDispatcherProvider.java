/*
 * Zero-argument provider; each getResult call adds the shared Dispatchers.supervisorJob to
 * ioDispatcher, so work on it belongs to the same parent job.
 */
package unnamed;

public final class IoDispatcherProvider extends kotlin.jvm.internal.Lambda implements ResultSupplier {
    public static final IoDispatcherProvider INSTANCE = new IoDispatcherProvider(0);
    public IoDispatcherProvider(int n) {
        super(n);
    }

    /**
     * Pairs ioDispatcher with the shared supervisorJob from Dispatchers.
     */
    @Override
    public final Object getResult() {
        return BlDispatchers.ioDispatcher.plus(Dispatchers.supervisorJob);
    }
}
