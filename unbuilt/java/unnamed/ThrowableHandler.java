/*
 * Base for NodeBase subclasses that get a Throwable through onError, typed as LifecycleFunction.
 */
package unnamed;

public abstract class ThrowableHandler extends NodeBase implements LifecycleFunction<Throwable, VoidValue> {
    public abstract void onError(Throwable th);
}
