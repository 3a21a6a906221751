package unnamed;

/**
 * Holds the PluginBridge registered for uncaught errors (CrashHandler).
 */
public final class ThreadUtils {
    public static volatile PluginBridge pluginBridge;

    public static void register(PluginBridge bridge) {
        pluginBridge = bridge;
    }
}
