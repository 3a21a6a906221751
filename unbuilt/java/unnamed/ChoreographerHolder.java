/*
 * Builds a Handler for a looper that is asynchronous where the platform allows, so its messages
 * are not held behind sync barriers. The static initializer wraps a main-looper handler in a
 * MainHandlerContext. If creation throws, it captures the error as a Result.Failure, and the
 * dispatcher is then null.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ChoreographerHolder {
    private static volatile Choreographer choreographer;

    static {
        Object result;
        try {
            result = new MainHandlerContext(createHandler(Looper.getMainLooper()));
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        LooperDispatcher dispatcher = (LooperDispatcher) (result instanceof Result.Failure ? null : result);
    }

    public static final Handler createHandler(Looper looper) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the static Handler.createAsync is obtained and invoked through
            // reflection.
            Method method = Handler.class.getDeclaredMethod("createAsync", Looper.class);
            return (Handler) method.invoke(null, looper);
        } else {
            try {
                // Below API 28 the hidden (Looper, Callback, boolean) constructor is tried with
                // async true. If it does not exist, a plain Handler is returned. Other reflection
                // errors propagate to the caller.
                Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
                return constructor.newInstance(looper, null, true);
            } catch (NoSuchMethodException e) {
                return new Handler(looper);
            }
        }
    }
}
