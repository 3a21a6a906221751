package unnamed;

import com.lorsaza.gphone.base.NativeAds.NativeBanner.blAdMobNativeBannerAdView;

/**
 * Pairs a native banner view with its index and count under one fixed ad unit id.
 */
public final class NativeBannerAdHolder extends AdUnitConfig {

    public final BannerAd bannerView;
    public final int index;
    public final int count;

    public NativeBannerAdHolder(final blAdMobNativeBannerAdView bannerView, final int i, final int i2) {
        super("ca-app-pub-0000000000000000/2222222222", false);
        this.bannerView = bannerView;
        this.index = i;
        this.count = i2;
    }
}
