/*
 * Supplies, through one shared instance, a reflective handle to Handler.hasCallbacks(Runnable),
 * made accessible, or null when the lookup fails. Each getResult call looks the method up again.
 * Callers must check for null before invoking the handle.
 */
package unnamed;

import android.os.Handler;

import java.lang.reflect.AccessibleObject;

public final class HasCallbacksMethodProvider extends kotlin.jvm.internal.Lambda implements ResultSupplier {
    public HasCallbacksMethodProvider(int arity) {
        super(arity);
    }

    @Override
    public final Object getResult() {
        AccessibleObject method;
        // null when Handler.hasCallbacks(Runnable) is missing or not accessible
        try {
            Class handlerClass = Handler.class;
            Class[] parameterTypes = new Class[]{Runnable.class};
            method = handlerClass.getMethod("hasCallbacks", parameterTypes);
            method.setAccessible(true);
        } catch (Exception e) {
            method = null;
        }

        return method;
    }

    /**
     * Arity 0 fits a supplier that takes no arguments.
     */
    public static final HasCallbacksMethodProvider INSTANCE = new HasCallbacksMethodProvider(0);
}
