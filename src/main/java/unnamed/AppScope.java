/*
 * One shared CoroutineScope with an empty context. It has no Job, so nothing cancels it as a
 * whole, and a launch that names no dispatcher runs on the coroutine default dispatcher.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/**
 * The application-wide coroutine scope: never cancelled, with no context of its own, so each
 * launch names its dispatcher.
 */
public final class AppScope implements CoroutineScope {
    public static final AppScope GLOBAL = new AppScope();

    @Override
    public CoroutineContext getCoroutineContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
