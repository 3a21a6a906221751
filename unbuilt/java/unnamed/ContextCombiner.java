/*
 * Performs the fold step for adding one coroutine context to another, taking one element of the
 * right side at a time. Any element with the same key is first removed from the accumulator. If a
 * Dispatcher element remains, it is pulled out and placed as the first part of the outer
 * CombinedContext, wrapped around the rest.
 */
package unnamed;

public final class ContextCombiner extends BaseFunction implements BinaryCallable {
    public ContextCombiner(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object accumulator, Object item) {
        CoroutineContext acc = (CoroutineContext) accumulator;
        CoroutineContext.Contract element = (CoroutineContext.Contract) item;
        CoroutineContext result = element;
        // Removing the element's key first makes the new element replace an old one with the same
        // key instead of appearing twice.
        CoroutineContext left = acc.minusKey(element.getKey());
        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        // When nothing else is left, the element alone is the result. For example, an accumulator
        // holding only an element with the same key yields just the new element.
        if (left != empty) {
            Dispatcher.Factory key = Dispatcher.Factory.INSTANCE;
            Dispatcher interceptor = left.get(key);
            if (interceptor == null) {
                result = new CombinedContext(element, left);
            } else {
                // the dispatcher element is taken out and combined separately
                left = left.minusKey(key);
                // When the dispatcher was the only other element, the result pairs the dispatcher
                // with the new element alone.
                if (left == empty) {
                    result = new CombinedContext(interceptor, result);
                } else {
                    result = new CombinedContext(interceptor, new CombinedContext(element, left));
                }
            }
        }

        return result;
    }

    /**
     * Arity 2 matches the two arguments: the accumulator and the element.
     */
    public static final ContextCombiner INSTANCE = new ContextCombiner(2);
}
