/*
 * Abstract base of optional hooks whose default bodies are empty. call and getService return null
 * unless overridden. The static instance slot is volatile, so a value written on one thread is
 * visible to readers on other threads.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

public abstract class PluginBridge {
    public static volatile PluginBridge instance;

    public PluginBridge() {
    }

    public Object call(Object... args) {
        return null;
    }

    public PrefStore getService() throws RemoteException {
        return null;
    }

    public void init() {
    }

    /**
     * Every hook defaults to a no-op, so subclasses override only what they need.
     */
    public void logEvent(Object... args) {

    }

    public void onEvent(Object e) {
    }

    public void onError(Throwable e) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onUncaughtException(Thread thread, Throwable ex) {
    }

    public void attach(Context context) {
    }

    public void detach(Context context) {
    }

    public PluginBridge(int i) {
    }
}
