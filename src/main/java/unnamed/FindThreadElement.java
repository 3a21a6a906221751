/*
 * Fold step that yields the first ChangeListener element of a coroutine context. Once the
 * accumulator holds one, it is passed through unchanged. Otherwise the current element is taken if
 * it is a ChangeListener, or null if it is not.
 */
package unnamed;

public final class FindThreadElement extends kotlin.jvm.internal.Lambda implements BinaryCallable {

    public static final FindThreadElement INSTANCE = new FindThreadElement(2);

    public FindThreadElement(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object found, Object item) {
        ChangeListener threadState = (ChangeListener) found;
        kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) item;
        if (threadState != null) {
            return threadState;
        }
        ChangeListener tmp = element instanceof ChangeListener ? (ChangeListener) element : null;
        return tmp;
    }
}
