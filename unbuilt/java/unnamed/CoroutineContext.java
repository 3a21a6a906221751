package unnamed;

public interface CoroutineContext {

    /**
     * Key identifying an element type [E] of a context.
     */
    interface Creator<E extends Contract> {
    }

    interface Contract extends CoroutineContext {
        /**
         * Key of this `Contract`.
         */
        Creator<?> getKey();
    }

    <R> R fold(R initial, BinaryCallable<? super R, ? super Contract, ? extends R> operation);

    <E extends Contract> E get(Creator<E> key);

    /**
     * Elements of the argument replace elements of this context that have the same key.
     */
    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(Creator<?> key);

    final class CombinedContextHelper {
        // Folds the elements of right into left; left is returned as is when right is empty
        public static CoroutineContext combine(CoroutineContext left, CoroutineContext right) {
            // An identity comparison works because EmptyCoroutineContext is a single shared
            // instance.
            return right != EmptyCoroutineContext.INSTANCE
                    ? right.fold(left, ContextCombiner.INSTANCE)
                    : left;
        }
    }
}
