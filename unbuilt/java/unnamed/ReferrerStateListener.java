/*
 * Handles the install referrer setup result. On response 0 it reads the referrer details and hands
 * them to ReferrerTracker.migrate. Then, for every response code, it tears down the client's
 * service binding. Failures in reading, migrating or tearing down are swallowed.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

public final class ReferrerStateListener implements IntValueCallback {
    public ReferrerStateListener(ReferrerClientImpl referrerClient) {
        client = referrerClient;
    }

    @Override
    public final void onValue(int responseCode) {
        PluginBridge referrerClient;
        referrerClient = client;
        final Object preference;
        if (responseCode == 0) {
            ReferrerTracker.INSTANCE.getClass();
            final BaseApplication app = BaseApplication.getInstance();
            readDetails:
            {
                PrefStore details;
                try {
                    details = referrerClient.getService();
                } catch (Throwable ignore) {
                    // A failed service read skips migrate but still falls through to the teardown.
                    break readDetails;
                }
                preference = details.value;
                try {
                    // Both timestamps are turned from seconds into milliseconds, so 1500 becomes
                    // 1500000.
                    ReferrerTracker.migrate(app,
                            ((Bundle) preference).getString("install_referrer"),
                            ((Bundle) preference).getLong("referrer_click_timestamp_seconds") * 1000,
                            ((Bundle) preference).getLong("install_begin_timestamp_seconds") * 1000,
                            ((Bundle) preference).getString("install_version"));
                } catch (Throwable ignore) {
                }
            }
        }
        try {
            // The cast and the unbinding sit in one try, so any failure there is ignored.
            ReferrerClientImpl clientImpl = (ReferrerClientImpl) referrerClient;
            clientImpl.state = 3;
            if (clientImpl.serviceConnection != null) {
                Log.isLoggable("InstallReferrerClient", 2);
                clientImpl.context.unbindService(clientImpl.serviceConnection);
                clientImpl.serviceConnection = null;
            }
            clientImpl.service = null;
        } catch (Throwable ignore) {
        }
    }

    public final PluginBridge client;
}
