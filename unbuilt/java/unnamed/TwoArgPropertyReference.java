/*
 * Base for property references taking two arguments that route reflection through ensureReflected;
 * direct invocation is unsupported.
 */
package unnamed;

public abstract class TwoArgPropertyReference extends PropertyReferenceBase implements PropertyAccessor {
    /**
     * Never returns normally: after ensureReflected, it throws a NullPointerException.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        ((BoundPropertyReference) this).ensureReflected();
        throw null;
    }

    @Override
    public final ReflectedCallable computeReflected() {
        // Returns the reference itself; ensureReflected throws ReflectionNotSupportedError
        // whenever compute returns this same object.
        ReflectionSupport.factory.getClass();
        return this;
    }

    @Override
    public final void ensureReflected() {
        // Synthetic Java properties fail first; otherwise the reflected property is asked to
        // ensure its own reflection.
        if (syntheticJavaProperty) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties");
        }
        ReflectedCallable reflected = compute();
        if (reflected == this) {
            throw new ReflectionNotSupportedError("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        }
        ((PropertyAccessor) (ReflectedProperty) reflected).ensureReflected();
    }

    public TwoArgPropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
