/*
 * Configures BannerAdLoader2 for native ads. Every slot is gated by
 * AdManagerImpl.isNativeAdsEnabled, and getAdUnitId returns one of three fixed ad unit ids. Slot 0
 * always gets the first id, and any other slot picks between the remaining two by the variant
 * given at construction.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public final class AdViewFactory extends BannerAdLoader2 {
    public int variant;

    /**
     * Same as the four-argument constructor, with no custom view.
     */
    public AdViewFactory(FragmentActivity fragmentActivity, ViewGroup viewGroup, int i) {
        this(fragmentActivity, viewGroup, null, i);
    }

    public AdViewFactory(FragmentActivity fragmentActivity, ViewGroup viewGroup, NativeBannerAdView customView, int i) {
        super(fragmentActivity, viewGroup, customView);
        variant = i;
    }

    @Override
    public final boolean isAdEnabled(FragmentActivity fragmentActivity, int i) {
        if (i == 0) {
            return AdManagerImpl.isNativeAdsEnabled(fragmentActivity);
        }
        return AdManagerImpl.isNativeAdsEnabled(fragmentActivity);
    }

    @Override
    public final String getAdUnitId(int i) {
        if (i == 0) {
            return "ca-app-pub-0000000000000000/0000000001";
        }
        if (variant == 0) {
            return "ca-app-pub-0000000000000000/0000000002";
        }
        return "ca-app-pub-0000000000000000/0000000003";
    }
}
