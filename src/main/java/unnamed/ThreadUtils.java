/*
 * register stores the bridge in a volatile field, so handler reads on other threads see it, then
 * installs a new default handler for all threads.
 */
package unnamed;

/**
 * Holds the PluginBridge registered for uncaught errors (CrashHandler), which the default
 * handler set here (CrashForwardingHandler) hands each uncaught error to.
 */
public final class ThreadUtils {
    public static volatile PluginBridge pluginBridge;

    public static void register(PluginBridge bridge) {
        pluginBridge = bridge;
        Thread.setDefaultUncaughtExceptionHandler(new CrashForwardingHandler());
    }
}
