/*
 * Gathers static references to a shared Dispatchers object, the app-wide scope and the coroutine
 * contexts from BlDispatchers in one class. All of them are read once, when the class initializes.
 * dispatcher and MAIN_DISPATCHER come from the same BlDispatchers field.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class DispatcherHolder {
    public static final Dispatchers LAZY_START = Dispatchers.INSTANCE;

    public static final AppScope scope = AppScope.GLOBAL;

    public static final CoroutineContext dispatcher = BlDispatchers.mainDispatcher;

    public static final CoroutineContext DEFAULT_DISPATCHER = BlDispatchers.defaultDispatcher;

    public static final CoroutineContext IO_DISPATCHER = BlDispatchers.ioDispatcher;

    public static final CoroutineContext UNCONFINED_DISPATCHER = BlDispatchers.unconfinedDispatcher;

    public static final CoroutineContext MAIN_DISPATCHER = BlDispatchers.mainDispatcher;

    public static final CoroutineContext MAIN_IMMEDIATE_DISPATCHER = BlDispatchers.mainImmediateDispatcher;

}
