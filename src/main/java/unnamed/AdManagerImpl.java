/*
 * showAd and hideAd decide whether a window's banner container is shown and what this host keeps
 * in its AdHost fields. showAd checks the ad-free flag on CoreApp, destroys the earlier ads,
 * points bannerView and adHolder at new objects and posts an AttachTask for the slot.
 * isNativeAdsEnabled is the shared check that combines the ad-free flag with the consent state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.collection.MutableScatterMap;

import com.lorsaza.gphone.base.ad.blAdMobContainerView;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.R;

/**
 * The ad host of the app's screens: shows a screen's banner slot in the window's
 * blAdMobContainerView and decides whether native ads are on.
 */
public final class AdManagerImpl extends AdHost {
    /**
     * Per screen class, when the collapsible banner unit was last queued for it.
     */
    public static final MutableScatterMap<Class<?>, Long> lastShown = new MutableScatterMap<>();

    /**
     * Picks the second fixed banner unit instead of the third; no screen sets it.
     */
    public boolean altUnit;

    /**
     * One screen's banner slot: its name (for example "/Ad/About"), the host that loads it, and
     * whether native banners may be queued for it.
     */
    public static final class SlotRequest implements AdHost.AdSlot {
        public final String slot;
        public final AdManagerImpl owner;
        public final boolean nativeEnabled;

        public SlotRequest(String slot, AdManagerImpl owner, boolean nativeEnabled) {
            this.slot = slot;
            this.owner = owner;
            this.nativeEnabled = nativeEnabled;
        }
    }

    /**
     * Native ads (list rows, panels, native banners) are on only outside the rewarded ad-free
     * period and with the user's basic consent.
     */
    public static boolean isNativeAdsEnabled(Context context) {
        // The cast assumes the application object is a CoreApp.
        CoreApp app = (CoreApp) BaseApplication.getInstance();
        return !app.adFree && ConsentForm.hasBasicConsent(context);
    }

    /**
     * Shows the window's banner container and loads the slot into it once the container is laid
     * out. Ads shown before by this host are destroyed first. Nothing happens without a container
     * or inside the rewarded ad-free period.
     */
    public final void showAd(Activity act, String slot, boolean nativeEnabled) {
        blAdMobContainerView container = act.findViewById(R.id.bl_admob_container);
        CoreApp app = (CoreApp) BaseApplication.getInstance();
        if (container == null || app.adFree) {
            return;
        }
        // Earlier ads of this host are destroyed before bannerView is pointed at the new
        // container.
        destroyAds();
        bannerView = container;
        adHolder = new BannerAdLoader();
        // Gives the container this host as its configuration.
        container.adConfig = this;
        container.setVisibility(View.VISIBLE);
        // Posting delays the load until after the container's next layout pass.
        container.post(new AttachTask(act, new SlotRequest(slot, this, nativeEnabled), this));
    }

    /**
     * Hides the window's banner container and destroys the ads of its host.
     */
    public static void hideAd(Activity act) {
        View container = act.findViewById(R.id.bl_admob_container);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        // Only these windows expose a host; for other windows the container is just hidden.
        if (act instanceof blBaseGgFrgWnd) {
            AdHost host = ((blBaseGgFrgWnd) act).GetAdManager();
            if (host != null) {
                host.destroyAds();
            }
        }
    }
}
