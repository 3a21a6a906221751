/*
 * Kotlin zero-argument function object whose invoke returns the application's UsageStatsManager,
 * looked up by the Context.USAGE_STATS_SERVICE name "usagestats".
 */
package unnamed;

import android.app.usage.UsageStatsManager;
import android.content.Context;

public final class UsageStatsManagerProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final UsageStatsManagerProvider INSTANCE = new UsageStatsManagerProvider(0);

    // Looks up the UsageStatsManager while holding the SettingsLauncher class lock.
    @Override
    public final Object invoke() {
        Context context = BaseApplication.getInstance();
        UsageStatsManager systemService;
        // Lookups are serialized with any other code that synchronizes on the SettingsLauncher
        // class object.
        synchronized (SettingsLauncher.class) {
            systemService = (UsageStatsManager) context.getSystemService("usagestats");
        }
        return systemService;
    }

    public UsageStatsManagerProvider(int arity) {
        super(arity);
    }
}
