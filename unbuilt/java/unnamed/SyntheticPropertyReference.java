/*
 * Defines a property reference whose flush is handed on to a reflection implementation. flush
 * throws when the reference is marked unsupported or when getReflectionImpl returns this object
 * itself; otherwise it calls flush on that implementation. getThisReflection returns this object
 * after reading ReflectionHolder.factory.
 */
package unnamed;

public abstract class SyntheticPropertyReference extends BaseBinding implements ValueTransformer {
    public SyntheticPropertyReference(Object boundReceiver, Class ownerClass, String signature,
                                      String name, int flags) {
        super(boundReceiver, ownerClass, signature, name, flags);
    }

    @Override
    public final void flush() {
        if (unsupported) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties");
        }
        ValueBase impl = getReflectionImpl();
        // Receiving this object back is treated as meaning no separate implementation exists at
        // runtime.
        if (impl == this) {
            throw new ReflectionNotFoundException("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        }
        ((ValueTransformer) (ReflectedProperty) impl).flush();
    }

    @Override
    public final ValueBase getThisReflection() {
        // fails when no reflection factory is set
        ReflectionHolder.factory.getClass();
        return this;
    }

    /**
     * Casts this to PropertyAccessor and calls flush, then throws NullPointerException, so it
     * never returns a value. The cast throws ClassCastException if the instance is not a
     * PropertyAccessor.
     */
    @Override
    public final Object invoke(Object o) {
        ((PropertyAccessor) this).flush();
        throw null;
    }
}
