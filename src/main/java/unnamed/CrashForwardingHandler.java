/*
 * Uncaught exception handler that first offers each crash to the plugin bridge, ignoring anything
 * that call throws. It then logs and kills the process when the crashing thread is the main
 * looper's; crashes on other threads go no further.
 */
package unnamed;

import android.os.Looper;
import android.util.Log;

public final class CrashForwardingHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        PluginBridge plugin = ThreadUtils.pluginBridge;
        if (plugin != null) {
            try {
                plugin.onUncaughtException(thread, e);
            } catch (Throwable ignored) {
            }
        }
        if (thread == Looper.getMainLooper().getThread()) {
            Log.e("CrashForwardingHandler", "crash in " + thread.getName(), e);
            ProcessUtils.killProcess();
            throw null;
        }
    }
}
