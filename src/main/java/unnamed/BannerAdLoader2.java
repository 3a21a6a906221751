/*
 * Shows a 300 by 250 banner in a container, either through a supplied custom ad view or through a
 * Mobile Ads AdView that it creates. The constructor does all the gating and starts the load. Ads
 * must be initialised, the screen must be tall enough and the subclass must enable the slot;
 * otherwise the container is hidden. Subclasses supply that enablement and the ad unit id. A
 * BannerAdListener later shows the container when the ad loads, or hides it on failure and passes
 * the error code on.
 */
package unnamed;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

public abstract class BannerAdLoader2 {
    /**
     * Set only once a load has started, so it stays null after any early return in the
     * constructor; the listener checks for null before changing visibility.
     */
    public ViewGroup container;
    public AdView adView;
    public BannerAd customView;
    /**
     * The constructor never sets this, so a caller must assign it to be told of load failures.
     */
    public AdStateListener listener;

    public BannerAdLoader2(final FragmentActivity activity, final ViewGroup container, final NativeBannerAdView customView) {
        if (!AdHost.initAds()) {
            container.setVisibility(View.GONE);
            return;
        }

        final Point point = new Point();
        ActivityHelper.getDisplaySize(activity, point);
        final float density = ActivityHelper.pxToDp(point.y);
        // Banners are only shown on screens at least 440dp high
        if (density < 440.0f) {
            container.setVisibility(View.GONE);
            return;
        }

        // Slot selector passed to both abstract methods: 1 on the custom-view path and 0 on the
        // AdView path.
        final int bit = customView != null ? 1 : 0;
        if (!isAdEnabled(activity, bit)) {
            container.setVisibility(View.GONE);
            return;
        }

        adView = null;
        this.customView = null;
        if (customView != null) {
            this.customView = customView;
            final String adUnitId = getAdUnitId(bit);
            // -2 is WRAP_CONTENT for width and height, centred in the container; only onAdLoaded
            // sets the container to VISIBLE.
            container.addView(customView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            // 300 by 250 matches the MEDIUM_RECTANGLE size used on the AdView path.
            customView.LoadAd(activity, adUnitId, 300, 250, new BannerAdListener(this));
            this.container = container;
        } else {
            final AdRequest.Builder builder = new AdRequest.Builder();
            final AdRequest request = builder.build();
            // Any throwable while building or loading the AdView hides the container and leaves
            // adView and container null.
            try {
                final String adUnitId = getAdUnitId(bit);
                final AdView view = new AdView(activity);
                view.setAdUnitId(adUnitId);
                view.setAdSize(AdSize.MEDIUM_RECTANGLE);
                view.setAdListener(new BannerAdListener(this));
                container.addView(view, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
                view.loadAd(request);
                adView = view;
                this.container = container;
            } catch (final Throwable throwable) {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returning false hides the container before anything is added to it.
     */
    public abstract boolean isAdEnabled(final FragmentActivity activity, final int bit);

    public abstract String getAdUnitId(final int bit);

    public static final class BannerAdListener extends AdListener {
        /**
         * Held weakly so a pending ad callback does not keep the loader reachable; once the loader
         * is collected, every callback returns at once.
         */
        public final WeakReference<BannerAdLoader2> loaderRef;

        public BannerAdListener(final BannerAdLoader2 loader2) {
            loaderRef = new WeakReference(loader2);
        }

        @Override
        public final void onAdLoaded() {
            final BannerAdLoader2 helper = loaderRef.get();
            if (helper == null) {
                return;
            }

            final ViewGroup view = helper.container;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onAdFailedToLoad(final LoadAdError error) {
            final BannerAdLoader2 helper = loaderRef.get();
            if (helper == null) {
                return;
            }

            final ViewGroup view = helper.container;
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            final AdStateListener listener_ = helper.listener;
            if (listener_ != null) {
                final int code_ = error.getCode();
                listener_.onAdFailedToLoad(code_);
            }
        }

        @Override
        public final void onAdClicked() {
        }

        @Override
        public final void onAdClosed() {
        }
    }

    public interface AdStateListener {
        void onAdFailedToLoad(final int code);
    }
}
