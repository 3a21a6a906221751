/*
 * Builds the banner view factory. On supported devices it reads the native_banner_ad unit id from
 * Firebase Remote Config and wraps a NativeBannerAd; otherwise it builds a factory without an ad.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class NativeBannerAdFactory extends BannerAdFragment {
    @Override
    public final AdViewFactory createAdView(FragmentActivity activity, ViewGroup result) {
        if (AdManagerImpl.isSupported(activity)) {
            RemoteConfigHolder remoteConfig = ConfigManager.getRemoteConfig();
            FirebaseRemoteConfig firebaseConfig = remoteConfig.firebaseRemoteConfig;
            String adUnitId = null;
            // The id is read only when the config exists and is initialized. Any error leaves it
            // null, and NativeBannerAd receives that null as is.
            if (firebaseConfig != null && remoteConfig.initialized) {
                try {
                    adUnitId = firebaseConfig.getString("native_banner_ad");
                } catch (Throwable error) {
                    // ignored
                }
            }
            return new AdViewFactory(activity, result, new NativeBannerAd(activity, adUnitId), 0);
        } else{
            return new AdViewFactory(activity, result, 0);
        }
    }
}
