package unnamed;

import android.content.Context;

/**
 * Task that passes fixed arguments to the tracker held by
 * {@link AnalyticsRegistry}.
 */
public final class AnalyticsStartup extends AdsHelper.AdsTask {
    /**
     * The context is not stored.
     */
    public AnalyticsStartup(Context preventPollution) {
        super();
    }

    @Override
    public void trackScreenView() {
        // The tracker key and the value sent are fixed strings.
        AnalyticsRegistry.InstanceHolder.INSTANCE
                .getTracker("1")
                .send("t");
    }
}
