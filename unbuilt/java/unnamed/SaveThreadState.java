/*
 * Fold step that records each ChangeListener element of a coroutine context into a ThreadState.
 * The value its describe returns for the state's context goes into values, and the element goes
 * into elements, both at the current index, which then advances. The same state is returned, so
 * the fold keeps filling it.
 */
package unnamed;

public final class SaveThreadState extends BaseFunction implements BinaryCallable {

    public static final SaveThreadState INSTANCE = new SaveThreadState(2);

    public SaveThreadState(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object state, Object item) {
        ThreadState threadState = (ThreadState) state;
        CoroutineContext.Contract element = (CoroutineContext.Contract) item;
        if (element instanceof ChangeListener) {
            ChangeListener listener = (ChangeListener) element;
            String value = listener.describe(threadState.context);
            int index = threadState.index;
            threadState.values[index] = value;
            threadState.index = index + 1;
            threadState.elements[index] = listener;
        }
        return threadState;
    }
}
