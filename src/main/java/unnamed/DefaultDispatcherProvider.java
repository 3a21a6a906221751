/*
 * Zero-argument provider; each getResult call adds Dispatchers.supervisorJob to defaultDispatcher,
 * tying work on it to the job shared by every Dispatchers context.
 */
package unnamed;

public final class DefaultDispatcherProvider extends kotlin.jvm.internal.Lambda implements ResultSupplier {
    public static final DefaultDispatcherProvider INSTANCE = new DefaultDispatcherProvider(0);
    public DefaultDispatcherProvider(int arity) {
        super(arity);
    }

    /**
     * Yields defaultDispatcher with the shared handler. Dispatchers.defaultDispatcherLazy uses
     * this provider.
     */
    @Override
    public final Object getResult() {
        return BlDispatchers.defaultDispatcher.plus(Dispatchers.supervisorJob);
    }
}
