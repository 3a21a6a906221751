/*
 * Base for callbacks that get a Throwable through onError, typed as LifecycleFunction from
 * Throwable to VoidValue.
 */
package unnamed;

public abstract class ThrowableCallback implements LifecycleFunction<Throwable, VoidValue> {
    public abstract void onError(Throwable th);
}
