/*
 * Adapts a LifecycleFunction to Kotlin's two-argument form of a one-argument suspend function. The
 * extra argument is the continuation. The owner, name, signature, arity and flags are kept only as
 * fields describing the reference.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A plain one-argument function used where a suspend function of one argument is expected: the
 * Java form of a Kotlin suspend conversion. The owner, name and signature describe the reference.
 */
public final class SuspendFunctionRef implements Function2<Object, Object, Object> {
    public final int arity;
    public final LifecycleFunction function;
    public final Class<?> owner;
    public final String name;
    public final String signature;
    public final int flags;

    public SuspendFunctionRef(int arity, LifecycleFunction function, Class<?> owner, String name, String signature, int flags) {
        this.arity = arity;
        this.function = function;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object value, Object continuation) {
        // The continuation is ignored. The function runs at once on the calling thread and Unit is
        // returned, so the caller never sees a suspension.
        function.invoke(value);
        return Unit.INSTANCE;
    }
}
