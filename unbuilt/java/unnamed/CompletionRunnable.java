package unnamed;

/**
 * Resumes the deferred value with the unit value through the wrapped main handler.
 */
public final class CompletionRunnable implements Runnable {
    public final ResultCallback future;
    public final MainHandlerWrapper value;

    public CompletionRunnable(DeferredValue deferredValue, MainHandlerWrapper mainHandlerWrapper) {
        this.future = deferredValue;
        this.value = mainHandlerWrapper;
    }

    @Override
    public final void run() {
        VoidValue instance = VoidValue.INSTANCE;
        this.future.resumeOn(this.value, instance);
    }
}
