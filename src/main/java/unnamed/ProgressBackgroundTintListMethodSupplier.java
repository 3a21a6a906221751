/*
 * Looks up RemoteViews.setProgressBackgroundTintList(int, ColorStateList) by reflection and makes
 * it accessible. getResult returns that Method, or null if the unlock, the lookup or the access
 * change throws. The work is repeated on every getResult call, because nothing is cached. INSTANCE
 * is the shared zero-arity instance.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.widget.RemoteViews;

import java.lang.reflect.AccessibleObject;

public final class ProgressBackgroundTintListMethodSupplier extends kotlin.jvm.internal.Lambda implements ResultSupplier {
    public static final ProgressBackgroundTintListMethodSupplier INSTANCE = new ProgressBackgroundTintListMethodSupplier(0);

    @Override
    public final Object getResult() {
        AccessibleObject method;
        try {
            Class[] parameterTypes = new Class[]{Integer.TYPE, ColorStateList.class};
            // Unlock runs before the lookup, and its exceptions take the same null path.
            ReflectionGuard.unlock();
            method = RemoteViews.class.getMethod("setProgressBackgroundTintList", parameterTypes);
            method.setAccessible(true);
        } catch (Exception e) {
            method = null;
        }
        return method;
    }

    public ProgressBackgroundTintListMethodSupplier(int arity) {
        super(arity);
    }
}
