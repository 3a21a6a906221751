package unnamed;

import com.lorsaza.gphone.base.coroutines.blCoroutineExceptionHandler;

/**
 * Shared coroutine contexts; each one adds the same exception handler and a name that tells the
 * pools apart.
 */
public final class BlDispatchers {
    static {
        blCoroutineExceptionHandler ceh = new blCoroutineExceptionHandler();
        defaultDispatcher = DispatcherPool.defaultDispatcher.plus(ceh).plus(new ContextName("blDefault"));
        ioDispatcher = DispatcherPool.ioDispatcher.plus(ceh).plus(new ContextName("blIo"));
        MainDispatcherBase main = MainDispatcherSource.main;
        mainDispatcher = main.plus(ceh).plus(new ContextName("blMain"));
        // The immediate variant runs at once when already on the main thread instead of posting.
        mainImmediateDispatcher = main.getImmediate().plus(ceh).plus(new ContextName("blMainNow"));
        unconfinedDispatcher = DispatcherPool.unconfined.plus(ceh).plus(new ContextName("blUnconfined"));
    }

    public final static ExecContext defaultDispatcher;
    public final static ExecContext ioDispatcher;
    public final static ExecContext mainDispatcher;
    public final static ExecContext mainImmediateDispatcher;
    public final static ExecContext unconfinedDispatcher;
}
