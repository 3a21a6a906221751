package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;

/**
 * A shared scope on the main immediate dispatcher. Every context built here carries the same
 * supervisorJob.
 */
public final class Dispatchers implements CoroutineScope {
    public static final Dispatchers INSTANCE = new Dispatchers();
    public static final CoroutineContext context;
    public static final CompletableJob supervisorJob;
    public static final SynchronizedLazy mainDispatcherLazy;
    public static final SynchronizedLazy defaultDispatcherLazy;

    static {
        // Assigned first, because context and the provider results below all read
        // supervisorJob.
        supervisorJob = SupervisorKt.SupervisorJob(null);
        context = BlDispatchers.mainImmediateDispatcher.plus(supervisorJob);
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
