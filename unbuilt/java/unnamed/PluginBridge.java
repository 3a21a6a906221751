package unnamed;

import android.content.Context;
import android.os.RemoteException;

/**
 * Pluggable bridge held in a volatile static field so that writes from one thread are seen by
 * others.
 */
public abstract class PluginBridge {
    public static volatile PluginBridge instance;

    public PluginBridge() {
    }

    public abstract Object call(Object... args);

    public abstract PrefStore getService() throws RemoteException;

    public abstract void init();

    /**
     * Optional hooks default to no-ops, so subclasses override only what they need.
     */
    public void logEvent(Object... args) {

    }

    public abstract void onEvent(Object e);

    public abstract void onError(Throwable e);

    public void onStart() {
    }

    public void onStop() {
    }

    public abstract void onUncaughtException(Thread thread, Throwable ex);

    public abstract void attach(Context context);

    public abstract void detach(Context context);

    public PluginBridge(int i) {
    }
}
