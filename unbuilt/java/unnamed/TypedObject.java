/*
 * Binding whose result is the simple class name of its target object, and which serves as its own
 * value.
 */
package unnamed;

public class TypedObject extends BaseBinding implements ResultSupplier {
    
    public TypedObject(final Object value, final Class<?> klass, final String methodName, final String fromMember, final int line)
    {
        super(value, klass, methodName, fromMember, line);
    }

    @Override
    public final Object getResult()
    {
        // The cast succeeds only when this object is a Bindings$ClassNameBinding; any other
        // instance throws ClassCastException here.
        return ((Bindings$ClassNameBinding) this).target.getClass().getSimpleName();
    }
    
    @Override
    public final ValueBase asValue()
    {
        return this;
    }

}
