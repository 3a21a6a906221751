package unnamed;

public final class DefaultDispatcherProvider extends BaseFunction implements ResultSupplier {
    public static final DefaultDispatcherProvider INSTANCE = new DefaultDispatcherProvider(0);
    public DefaultDispatcherProvider(int arity) {
        super(arity);
    }

    /**
     * Yields unconfinedDispatcher with the shared handler. Dispatchers.defaultDispatcherLazy uses
     * this provider.
     */
    @Override
    public final Object getResult() {
        return BlDispatchers.unconfinedDispatcher.plus(Dispatchers.exceptionHandler);
    }
}
