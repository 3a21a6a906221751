/*
 * Returns RemoteViews.setProgressTintList(int, ColorStateList) as an accessible Method, or null if
 * any step throws. ReflectionGuard.unlock runs first, and the lookup is repeated on each getResult
 * call.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.widget.RemoteViews;

import java.lang.reflect.AccessibleObject;

public final class ProgressTintListMethodSupplier extends kotlin.jvm.internal.Lambda implements ResultSupplier {
    public static final ProgressTintListMethodSupplier INSTANCE = new ProgressTintListMethodSupplier(0);

    @Override
    public final Object getResult() {
        AccessibleObject method;
        try {
            Class[] parameterTypes = new Class[]{Integer.TYPE, ColorStateList.class};
            ReflectionGuard.unlock();
            method = RemoteViews.class.getMethod("setProgressTintList", parameterTypes);
            method.setAccessible(true);
        } catch (Exception e) {
            method = null;
        }
        return method;
    }

    /**
     * The arity goes to the Kotlin Lambda base. INSTANCE uses 0.
     */
    public ProgressTintListMethodSupplier(int arity) {
        super(arity);
    }
}
