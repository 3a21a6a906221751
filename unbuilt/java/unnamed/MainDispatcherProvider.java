package unnamed;

public final class MainDispatcherProvider extends BaseFunction implements ResultSupplier {
    public static final MainDispatcherProvider INSTANCE = new MainDispatcherProvider(0);
    public MainDispatcherProvider(int arity) {
        super(arity);
    }

    /**
     * Yields defaultDispatcher with the shared handler. Dispatchers.mainDispatcherLazy uses this
     * provider.
     */
    @Override
    public final Object getResult() {
        return BlDispatchers.defaultDispatcher.plus(Dispatchers.exceptionHandler);
    }
}
