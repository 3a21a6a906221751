package unnamed;

public final class DispatcherHolder {
    /**
     * Static aliases read once, at class initialization, from Dispatchers and BlDispatchers.
     */
    public static final Dispatchers LAZY_START = Dispatchers.INSTANCE;

    public static final CoroutineContext DEFAULT_DISPATCHER = BlDispatchers.mainDispatcher;

    public static final CoroutineContext IO_DISPATCHER = BlDispatchers.mainImmediateDispatcher;

    public static final CoroutineContext UNCONFINED_DISPATCHER = BlDispatchers.defaultDispatcher;

    public static final CoroutineContext MAIN_DISPATCHER = BlDispatchers.ioDispatcher;

    public static final CoroutineContext MAIN_IMMEDIATE_DISPATCHER = BlDispatchers.unconfinedDispatcher;

}
