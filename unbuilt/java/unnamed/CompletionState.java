/*
 * Keeps a coroutine context, an index starting at 0, and two arrays, results and jobs, both sized
 * by initialCapacity.
 */
package unnamed;

public final class CompletionState {
    public int index;
    public final CoroutineContext context;

    public final Object[] results;
    public final ContextSlot<Object>[] jobs;

    public CompletionState(CoroutineContext context, int initialCapacity) {
        super();
        this.context = context;
        results = new Object[initialCapacity];
        jobs = new ContextSlot[initialCapacity];
    }
}
