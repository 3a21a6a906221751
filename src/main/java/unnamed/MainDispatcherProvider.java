package unnamed;

public final class MainDispatcherProvider extends kotlin.jvm.internal.Lambda implements ResultSupplier {
    public static final MainDispatcherProvider INSTANCE = new MainDispatcherProvider(0);
    public MainDispatcherProvider(int arity) {
        super(arity);
    }

    /**
     * Yields mainDispatcher with the shared handler. Dispatchers.mainDispatcherLazy uses this
     * provider.
     */
    @Override
    public final Object getResult() {
        return BlDispatchers.mainDispatcher.plus(Dispatchers.supervisorJob);
    }
}
