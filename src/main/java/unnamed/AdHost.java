/*
 * Holds one screen's banner ad state and drives it: loadAds first makes sure the mobile ads SDK
 * has been started, then refills the holder's pending queue with ad items in display order and
 * hands the container to the holder to show from. pauseAds, resumeAds and destroyAds forward
 * lifecycle calls to whichever AdMob or custom ad the holder has, swallowing any error, and
 * destroyAds also detaches the views and empties the queue. adHolder and bannerView must be set
 * before loadAds, which returns quietly when either is null. AttachTask lets an activity-bound
 * task trigger loadAds for a saved slot.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.lorsaza.gphone.base.NativeAds.NativeBanner.blAdMobNativeBannerAdView;
import com.lorsaza.gphone.base.ad.blAdMobContainerView;
import com.lorsaza.gphone.bfont.AboutWnd;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

public abstract class AdHost {
    /**
     * Loader that owns the live ad views and the queue; destroyAds resets it to null, after which
     * every other method here returns early until it is set again.
     */
    public BannerAdLoader adHolder = null;
    public blAdMobContainerView bannerView = null;

    // Set on the first initialization attempt, whether or not it succeeds.
    public static volatile boolean initialized;

    /**
     * Returns false without starting anything while crash reporting is enabled. Otherwise the
     * check-and-set under the class lock lets only the first caller start MobileAds; later callers
     * get true at once, even when that first attempt threw.
     */
    public static boolean initAds() {
        BaseApplication app = BaseApplication.getInstance();
        if (app.isCrashReportingEnabled()) return false;

        synchronized (AdHost.class) {
            if (initialized) return true;
            initialized = true;
        }
        try {
            MobileAds.initialize(app, new AdInitListener());
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Clicks on the container are counted only while it shows an AdMob banner.
     */
    public final boolean isClickTrackingEnabled() {
        BannerAdLoader holder = adHolder;
        return holder != null && holder.adView != null;
    }

    public final void pauseAds() {
        BannerAdLoader holder = adHolder;
        if (holder == null) return;
        if (holder.adView != null) {
            try { holder.adView.pause(); } catch (Throwable ignored) {}
        }
        if (holder.customAd != null) {
            try { holder.customAd.Pause(); } catch (Throwable ignored) {}
        }
    }

    public final void resumeAds() {
        BannerAdLoader holder = adHolder;
        if (holder == null) return;
        if (holder.adView != null) {
            try { holder.adView.resume(); } catch (Throwable ignored) {}
        }
        if (holder.customAd != null) {
            try { holder.customAd.Resume(); } catch (Throwable ignored) {}
        }
    }

    /**
     * Each ad view is taken out of its container before being destroyed, and its field is nulled
     * even if either step throws, so a second call only clears the host fields again.
     */
    public final void destroyAds() {
        BannerAdLoader holder = adHolder;
        if (holder != null) {
            if (holder.adView != null) {
                try {
                    if (holder.container != null) {
                        holder.container.removeView(holder.adView);
                    }
                    holder.adView.destroy();
                } catch (Throwable ignored) {}
                holder.adView = null;
            }
            // A custom ad is removed from the container only when it is itself a View; otherwise
            // only Destroy is called on it.
            if (holder.customAd != null) {
                try {
                    if (holder.container != null
                            && holder.customAd instanceof View) {
                        holder.container.removeView((View) holder.customAd);
                    }
                    holder.customAd.Destroy();
                } catch (Throwable ignored) {}
                holder.customAd = null;
            }
            holder.container = null;
            holder.keywordSets = null;
            holder.pendingItems.items.clear();
        }
        adHolder = null;
        bannerView = null;
    }

    /**
     * Requires adSlot to be an AdManagerImpl.SlotRequest, since it is cast without a check and any
     * other type throws ClassCastException.
     */
    public final void loadAds(Activity act, AdSlot adSlot) {
        if (!initAds()) return;
        BannerAdLoader holder = adHolder;
        if (holder == null) return;
        blAdMobContainerView ad = bannerView;
        if (ad == null) return;

        AdManagerImpl.SlotRequest req = (AdManagerImpl.SlotRequest) adSlot;
        AppSingleton singleton = AppSingleton.getInstance();
        ad.adUnitId = req.slot;
        ad.adHelper = singleton;

        // Keep the container from animating when an ad view is swapped in or out.
        LayoutTransition transition = new LayoutTransition();
        transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        ad.setLayoutTransition(transition);

        // supply custom clicked event for AdMob banner ad
        View txtAd = ad.findViewById(R.id.bl_my_banner_text_ad);
        if (txtAd != null) {
            txtAd.setOnClickListener(new ClickListener(req, act));
        }

        String[][] keywordsList = new String[][] {
            new String[] {"glaucoma treatment", "eye clinic", "presbyopia"},
            new String[] {"magnify", "monthly contact lenses", "eyeglasses", "reading glasses"},
        };
        // Chooses which of the two fixed banner units is queued last.
        boolean altUnit = req.owner.altUnit;

        ArrayList<Object> preloadList = new ArrayList<>();
        ArrayList<Object> bannerList = new ArrayList<>();
        if (req.nativeEnabled) {
            // About and settings screens always get this unit; other screens
            // at most once a minute each.
            boolean interval = !(act instanceof AboutWnd) && !(act instanceof PrefWnd);
            boolean addPreload = true;
            if (interval) {
                Class<?> key = act.getClass();
                long now = System.currentTimeMillis();
                // A screen class with no entry counts as last shown at 0, so its first load always
                // queues the unit; loads at t and t+30 s add it once, and t+60 s adds it again.
                // The time is stored only when the unit is queued.
                long last = AdManagerImpl.lastShown.getOrDefault(key, 0L);
                addPreload = now >= last + 60_000L;
                if (addPreload) {
                    AdManagerImpl.lastShown.set(key, now);
                }
            }
            if (addPreload) {
                preloadList.add(new CollapsibleAdItem(
                        "ca-app-pub-0000000000000000/0000000001", true));
            }
        }

        // The native banner needs a display at least 500 tall; its height is 80 dp or the
        // more-apps panel height if that is larger, so a 96 dp panel gives 96 while a 60 dp panel
        // keeps 80.
        if (req.nativeEnabled && AdManagerImpl.isNativeAdsEnabled(act)) {
            Point displaySize = new Point();
            ActivityHelper.getDisplaySize(act, displaySize);
            if (displaySize.y >= 500) {
                int remoteHeight = 80;
                int panelHeightPx = act.getResources().getDimensionPixelSize(
                        R.dimen.bl_more_apps_panel_height);
                int panelHeightDp = ActivityHelper.pxToDp(panelHeightPx);
                if (panelHeightDp >= remoteHeight) {
                    remoteHeight = panelHeightDp;
                }
                // Stays null when remote config is absent, not yet initialised, or the lookup
                // throws; the native view is still built with that null.
                String adUnitId = null;
                RemoteConfigHolder cfg = ConfigManager.getRemoteConfig();
                FirebaseRemoteConfig config = cfg.remoteConfig;
                if (config != null && cfg.initialized) {
                    try {
                        adUnitId = config.getString("native_banner_ad");
                    } catch (Throwable ignored) {}
                }
                blAdMobNativeBannerAdView nativeAd = new blAdMobNativeBannerAdView(
                        act, adUnitId, "light_theme");
                bannerList.add(new NativeBannerAdHolder(nativeAd, -1, remoteHeight));
            }
        }
        String pixel7 = altUnit
                ? "ca-app-pub-0000000000000000/0000000002"
                : "ca-app-pub-0000000000000000/0000000003";
        // This banner is queued on every load, always after the native banner.
        bannerList.add(new NamedFlagKey(pixel7, req.nativeEnabled));

        // Final order is the collapsible preload item, then the native banner, then the fixed
        // banner; items left from an earlier load are dropped first.
        PendingList queue = holder.pendingItems;
        queue.items.clear();
        queue.items.addAll(preloadList);
        queue.items.addAll(bannerList);
        // Drop the local arraylists; the PendingList holds its own copies.
        preloadList.clear();
        bannerList.clear();

        // Runs only after the queue is rebuilt, so the holder works from this load's items along
        // with the container and keyword sets.
        holder.showNextAd(act, ad, keywordsList);
    }

    /* ---- nested types ---- */

    /** Marker for an ad request handed to `loadAds(activity, slot)`. */
    public interface AdSlot {}

    /** Hook activities ask to drive `loadAds(activity, param)`. */
    public static final class AttachTask extends Task2 {
        public static volatile boolean loaded = true;
        public final AdSlot slot;
        public final AdHost host;

        /**
         * onActivity later calls the host's loadAds with the activity passed to it and this saved
         * slot.
         */
        public AttachTask(Activity owner, AdManagerImpl.SlotRequest param, AdHost host) {
            super(owner);
            this.slot = param;
            this.host = host;
        }

        @Override
        public final void onActivity(Activity act) {
            host.loadAds(act, slot);
        }
    }
}
