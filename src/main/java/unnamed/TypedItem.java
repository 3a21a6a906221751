/*
 * Kotlin FunctionReference whose two constructors pass their arguments straight through, in the
 * order arity, receiver, owner class, name, signature and flags. The first constructor passes
 * NO_RECEIVER, which gives an unbound reference. The second binds the given value as the receiver.
 */
package unnamed;

public class TypedItem extends kotlin.jvm.internal.FunctionReference {
    public TypedItem(final int resId, final Class valueType, final String name, final String defaultValue, final int flags) {
        super(resId, kotlin.jvm.internal.CallableReference.NO_RECEIVER, valueType, name, defaultValue, flags);
    }

    public TypedItem(
            final int resId,
            final Object value,
            final Class valueType,
            final String name,
            final String displayName,
            final int flags
    ) {
        super(resId, value, valueType, name, displayName, flags);
    }
}
