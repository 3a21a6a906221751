package unnamed;

/**
 * Base of ad content types that stand in for a loaded native ad.
 */
public abstract class NativeAdContent implements NativeAd {
}
