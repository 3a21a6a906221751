/*
 * Saves and restores thread-bound state for the ChangeListener elements of a coroutine context.
 * updateThreadContext counts them and returns a marker when there are none, the single element's
 * describe result when there is one, or a ThreadState holding every element's result when there
 * are more. restoreThreadContext takes that returned value and hands the saved values back through
 * onEvent.
 */
package unnamed;

public final class ThreadContextKt {

    public static final PrefStore NO_THREAD_ELEMENTS = new PrefStore(3, "NO_THREAD_ELEMENTS");

    public static final void restoreThreadContext(CoroutineContext context, Object oldState) {
        if (oldState == NO_THREAD_ELEMENTS) {
            return;
        }
        if (oldState instanceof ThreadState) {
            ThreadState state = (ThreadState) oldState;
            ChangeListener<Object>[] elements = state.elements;
            // restore in the reverse order of the update
            for (int i = elements.length - 1; i >= 0; i--) {
                elements[i].onEvent(state.values[i]);
            }
        } else {
            // A plain saved value means there was one listener, so it is found again and given
            // that value.
            ChangeListener element = (ChangeListener) context.fold(null, FindThreadElement.INSTANCE);
            element.onEvent(oldState);
        }
    }

    public static final Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        Integer zero = 0;
        Object count = countOrElement;
        if (count == null) {
            count = context.fold(zero, CountThreadElements.INSTANCE);
        }
        // Identity comparison works here because the fold returns the same boxed zero it was given
        // when no listener is found.
        if (count == zero) {
            return NO_THREAD_ELEMENTS;
        } else if (count instanceof Integer) {
            return context.fold(new ThreadState(context, ((Number) count).intValue()), SaveThreadState.INSTANCE);
        } else {
            return ((ChangeListener) count).describe(context);
        }
    }
}
