/*
 * Shared two-argument function object: invoke returns ErrorReporter2.equalsNullSafe applied to its
 * two arguments, and INSTANCE is built with arity 2.
 */
package unnamed;

public final class BinaryFunction extends kotlin.jvm.internal.Lambda implements BinaryCallable {

    public static final BinaryFunction INSTANCE;

    static {
        INSTANCE = new BinaryFunction(2);
    }

    public BinaryFunction(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return ErrorReporter2.equalsNullSafe(first, second);
    }
}
