/*
 * Banner-ad fragment that picks its ad view: a native banner styled from a Firebase Remote Config
 * string when native ads are enabled, otherwise the plain AdViewFactory.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class BannerAdFragment extends BaseAdFragment {

    /**
     * Does not call super.onCreate; setupAd gets arguments built from the host activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setupAd(AdArgs.of(getActivity()), savedInstanceState);
    }

    @Override
    public AdViewFactory createAdView(FragmentActivity activity, ViewGroup parent) {
        if (AdManagerImpl.isNativeAdsEnabled(activity)) {
            RemoteConfigHolder holder = ConfigManager.getRemoteConfig();
            FirebaseRemoteConfig config = holder.remoteConfig;
            String styleSpec = null;
            // The string is read only when a config exists and the holder is initialized;
            // otherwise, or if reading throws, styleSpec stays null and NativeBannerAdView keeps
            // no ThemeConfig.
            if (config != null && holder.initialized) {
                try {
                    styleSpec = config.getString("native_banner_ad");
                } catch (Throwable e) {
                    // keep the default style
                }
            }
            return new AdViewFactory(activity, parent, new NativeBannerAdView(activity, styleSpec), 1);
        }
        return new AdViewFactory(activity, parent, 1);
    }
}
