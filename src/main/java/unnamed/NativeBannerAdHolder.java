package unnamed;

import com.lorsaza.gphone.base.NativeAds.NativeBanner.blAdMobNativeBannerAdView;

/**
 * Pairs a native banner view with its width and height under one fixed ad unit id.
 */
public final class NativeBannerAdHolder extends NamedOption {

    public final BannerAd bannerView;
    public final int width;
    public final int height;

    public NativeBannerAdHolder(final blAdMobNativeBannerAdView bannerView, final int i, final int i2) {
        super("ca-app-pub-0000000000000000/2222222222", false);
        this.bannerView = bannerView;
        this.width = i;
        this.height = i2;
    }
}
