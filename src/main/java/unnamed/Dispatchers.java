package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;

/**
 * A shared scope on the main immediate dispatcher. Every context built here carries the same
 * exceptionHandler.
 */
public final class Dispatchers implements CoroutineScope {
    public static final Dispatchers INSTANCE = new Dispatchers();
    public static final CoroutineContext context;
    public static final CompletableJob exceptionHandler;
    public static final SynchronizedLazy mainDispatcherLazy;
    public static final SynchronizedLazy defaultDispatcherLazy;

    static {
        // Assigned first, because context and the provider results below all read
        // exceptionHandler.
        CompletableJob silentFailureHandler = SupervisorKt.SupervisorJob(null);
        exceptionHandler = silentFailureHandler;
        context = BlDispatchers.mainImmediateDispatcher.plus(silentFailureHandler);
        MainDispatcherProvider mainDispatcherProvider = MainDispatcherProvider.INSTANCE;
        // Nothing is evaluated here. Each lazy runs its provider once, on first access.
        mainDispatcherLazy = new SynchronizedLazy<>(mainDispatcherProvider);
        DefaultDispatcherProvider defaultDispatcherProvider = DefaultDispatcherProvider.INSTANCE;
        defaultDispatcherLazy = new SynchronizedLazy<>(defaultDispatcherProvider);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return context;
    }
}
