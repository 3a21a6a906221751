/*
 * Coroutine whose job exceptions go to CoroutineExceptions.handleUncaught with its context;
 * returning true reports them as handled.
 */
package unnamed;

public class ErrorLoggingScope extends AbstractCoroutine<VoidValue> {

    @Override
    public final boolean handleJobException(Throwable exception) {
        CoroutineExceptions.handleUncaught(context, exception);
        return true;
    }

    public ErrorLoggingScope(CoroutineContext coroutineContext, boolean active) {
        super(coroutineContext, active);
    }
}
