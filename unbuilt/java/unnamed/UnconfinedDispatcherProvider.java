/*
 * Supplies a zero-argument function object whose result joins the main dispatcher with one shared
 * supervisor job.
 */
package unnamed;

public final class UnconfinedDispatcherProvider extends BaseFunction implements ResultSupplier {
    /**
     * Shared instance built with arity zero, matching getResult taking no arguments.
     */
    public static final UnconfinedDispatcherProvider INSTANCE = new UnconfinedDispatcherProvider(0);
    public UnconfinedDispatcherProvider(int arity) {
        super(arity);
    }

    /**
     * Yields mainDispatcher combined with the shared supervisorJob from Dispatchers.
     */
    @Override
    public final Object getResult() {
        return BlDispatchers.mainDispatcher.plus(Dispatchers.supervisorJob);
    }
}
