package unnamed;

public class TypedItem extends FunctionReference {
    /**
     * Uses the no-receiver marker, so the reference is unbound.
     */
    public TypedItem(final int resId, final Class valueType, final String name, final String defaultValue, final int flags) {
        super(resId, CallableReference.NoReceiver.INSTANCE, valueType, name, defaultValue, flags);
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
