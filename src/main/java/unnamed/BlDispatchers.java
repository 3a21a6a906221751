/*
 * Builds five coroutine contexts once, on first use of the class, each joining a kotlinx
 * dispatcher (default, IO, main, immediate main, unconfined) with one shared
 * blCoroutineExceptionHandler instance and its own CoroutineName, so coroutines started on any of
 * them report failures to the same handler and can be told apart by name.
 */
package unnamed;

import com.lorsaza.gphone.base.coroutines.blCoroutineExceptionHandler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class BlDispatchers {
    static {
        blCoroutineExceptionHandler ceh = new blCoroutineExceptionHandler();
        defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault().plus(ceh).plus(new CoroutineName("blDefault"));
        ioDispatcher = kotlinx.coroutines.Dispatchers.getIO().plus(ceh).plus(new CoroutineName("blIo"));
        MainCoroutineDispatcher main = kotlinx.coroutines.Dispatchers.getMain();
        mainDispatcher = main.plus(ceh).plus(new CoroutineName("blMain"));
        // The immediate variant comes from the same main dispatcher via getImmediate.
        mainImmediateDispatcher = main.getImmediate().plus(ceh).plus(new CoroutineName("blMainNow"));
        unconfinedDispatcher = kotlinx.coroutines.Dispatchers.getUnconfined().plus(ceh).plus(new CoroutineName("blUnconfined"));
    }

    public final static CoroutineContext defaultDispatcher;
    public final static CoroutineContext ioDispatcher;
    public final static CoroutineContext mainDispatcher;
    public final static CoroutineContext mainImmediateDispatcher;
    public final static CoroutineContext unconfinedDispatcher;
}
