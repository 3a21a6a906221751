package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds a handler of the main looper; an asynchronous one is not held back by sync barriers.
 */
public class HandlerHolder {
    public static final HandlerHolder MAIN = new HandlerHolder(false);

    public final Handler handler;

    public HandlerHolder(boolean async) {
        if (async && Build.VERSION.SDK_INT >= 28) {
            handler = Handler.createAsync(Looper.getMainLooper());
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void remove(Runnable r) {
        handler.removeCallbacks(r);
    }
}
