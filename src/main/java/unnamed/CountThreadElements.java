/*
 * Fold step over a coroutine context that counts the elements implementing ChangeListener. Other
 * elements leave the accumulator unchanged.
 */
package unnamed;

public final class CountThreadElements extends kotlin.jvm.internal.Lambda implements BinaryCallable {

    public static final CountThreadElements INSTANCE = new CountThreadElements(2);

    public CountThreadElements(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object countOrElement, Object item) {
        Object result = countOrElement;
        kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) item;
        if (element instanceof ChangeListener) {
            Integer count = countOrElement instanceof Integer ? (Integer) countOrElement : null;
            // An element in the accumulator counts as one seen listener, so with three listeners
            // the accumulator goes 0, the first element, 2, 3.
            int value = count != null ? count : 1;
            // a count of zero is replaced by the single element itself
            if (value == 0) {
                result = element;
            } else {
                result = value + 1;
            }
        }
        return result;
    }
}
