/*
 * Plugin bridge that records in a volatile flag whether it is attached, readable from any thread.
 * Each attach or detach also writes one line through ErrorLogger.
 */
package unnamed;

import android.content.Context;

/**
 * The app's PluginBridge: it has no plugin of its own, so it records the attach and detach calls
 * (around an update of the app's package) in the app log.
 */
public final class DefaultPluginService extends PluginBridge {
    /**
     * Starts true, so the bridge reads as attached before any attach call.
     */
    public volatile boolean attached = true;

    @Override
    public void attach(Context context) {
        attached = true;
        ErrorLogger.log(context, "plugin attached");
    }

    @Override
    public void detach(Context context) {
        attached = false;
        ErrorLogger.log(context, "plugin detached");
    }
}
