/*
 * Builds one RemoteConfigHolder in the nested Holder's static initializer, which the JVM runs
 * once, on first use of Holder. It takes the FirebaseRemoteConfig instance, initializing the
 * default FirebaseApp with BaseApplication's instance when getInstance reports it missing, then
 * applies a default settings object. Failures are logged and leave remoteConfig null.
 */
package unnamed;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class RemoteConfigHolder {

    public FirebaseRemoteConfig remoteConfig;
    public boolean initialized;

    public static final class Holder {

        public static final RemoteConfigHolder instance;

        static {
            final RemoteConfigHolder holder = new RemoteConfigHolder();

            init:
            {
                try {
                    holder.remoteConfig = FirebaseRemoteConfig.getInstance();
                } catch (IllegalStateException e) {
                    try {
                        String message = e.getMessage();
                        // Only this exact message leads to a manual initializeApp; if that returns
                        // null, setup stops and remoteConfig stays null.
                        if (message != null && message.contains("Default FirebaseApp is not initialized")
                                && FirebaseApp.initializeApp(BaseApplication.getInstance()) == null) {
                            BaseApplication.logError("blRemoteCfgManager()",
                                    new IllegalStateException("manually call FirebaseApp.initializeApp(Context) returns null", e));
                            break init;
                        }
                        // Reached after a successful initializeApp or for any other
                        // IllegalStateException message; a second failure is logged and
                        // remoteConfig stays null.
                        holder.remoteConfig = FirebaseRemoteConfig.getInstance();
                    } catch (Throwable e1) {
                        BaseApplication.logError("blRemoteCfgManager()", e1);
                    }
                } catch (Exception e) {
                    BaseApplication.logError("blRemoteCfgManager()", e);
                    break init;
                }

                // Runs unless setup was left early; the builder sets nothing, so default settings
                // are applied and any error is ignored.
                try {
                    if (holder.remoteConfig != null) {
                        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                        FirebaseRemoteConfig config = holder.remoteConfig;
                        FirebaseRemoteConfigSettings settings = builder.build();
                        config.setConfigSettingsAsync(settings);
                    }
                } catch (Throwable e) {
                }
            }
            // Assigned even when setup failed, so callers get a holder whose remoteConfig may be
            // null.
            instance = holder;
        }

    }

}
