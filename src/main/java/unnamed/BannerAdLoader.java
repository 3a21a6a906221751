/*
 * Places one banner into a caller's container and reacts to the outcome through a listener that
 * holds the loader only weakly. loadAd either adds a supplied custom banner view (type 1) or
 * creates an AdView (type 0) with a fixed size or one from computeAdSize, sometimes asking for a
 * collapsible banner. On success the listener shows the view, strips focus, stores a detected
 * network code in adType and empties pendingItems. On failure it removes and destroys the current
 * view, and for two error codes calls showNextAd, which pops the head of pendingItems and feeds it
 * back into loadAd.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorsaza.gphone.bfont.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Loads AdMob or custom banner ads into a container, moving on through a
 * queue of pending items when a load fails.
 */
public final class BannerAdLoader {

    /**
     * Set to the AdView created by the last type 0 load; cleared by a type 1 load and by failure
     * cleanup.
     */
    public AdView adView;
    public BannerAd customAd; // custom ad network view
    /**
     * Kept from the last loadAd call; the listener searches its children, and the retry path takes
     * its context from it.
     */
    public ViewGroup container;

    /**
     * Fallback items taken from the front by showNextAd, one per failed load; emptied on success
     * or on a failure that is not retried.
     */
    public final PendingList pendingItems =
            new PendingList();
    /**
     * 0 until a load succeeds and again after any failure; onAdLoaded sets it to the detected
     * network code.
     */
    public int adType = 0;
    public String[][] keywordSets; // string sets passed on when loading the next pending item

    // ======== Compute Adaptive Banner Size ========

    /**
     * Compute adaptive banner size for the given context.
     */
    public static AdSize computeAdSize(Context context) {
        // Width comes from the default display's metrics, while height is read below from the
        // application resources.
        Display display = ActivityHelper.getDefaultDisplay(context);
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Step 1: compute screenWidthDp
        int screenWidthDp = (int) (widthPixels / density);
        // Step 2: compute screen height in dp, or -1 if it is unknown
        Resources resources = ((context.getApplicationContext() != null)
                ? context.getApplicationContext() : context).getResources();
        DisplayMetrics displayMetrics;
        int screenHeightDp;
        if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            // Rounded pixels-to-dp; for example 2340 px at density 3.0 gives 780 dp.
            screenHeightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        } else {
            screenHeightDp = -1;
        }

        AdSize adSize;
        // -1 is produced only when the resources, display metrics or configuration are null, and
        // leads to AdSize.INVALID.
        if (screenHeightDp == -1) {
            adSize = AdSize.INVALID; // can't determine height
        } else {
            // Step 3: 15% of the screen height, at most 90dp
            int minHeightDp = Math.min(
                    90,
                    Math.round(screenHeightDp * 0.15f));
            // Step 4: compute maxHeightDp (heightBasedHeight)
            int heightBasedHeight;
            // Width tiers: above 655 dp scale a 728x90 shape, 633 to 655 use 81, 527 to 632 scale
            // 468x60, 433 to 526 use 68, and narrower screens scale 320x50; for example 360 dp
            // gives round(360 / 320 * 50) = 56.
            if (screenWidthDp > 655) {
                heightBasedHeight = Math.round(screenWidthDp / 728.0f * 90.0f);
            } else if (screenWidthDp > 632) {
                heightBasedHeight = 81;
            } else if (screenWidthDp > 526) {
                heightBasedHeight = Math.round(screenWidthDp / 468.0f * 60.0f);
            } else if (screenWidthDp > 432) {
                heightBasedHeight = 68;
            } else {
                heightBasedHeight = Math.round(screenWidthDp / 320.0f * 50.0f);
            }
            // The 50 dp floor wins over the 15% cap: 360x780 dp gives min(56, 90) = 56, but a 300
            // dp tall screen gives min(56, 45) = 45, which is raised to 50.
            int maxHeightDp = Math.max(Math.min(heightBasedHeight, minHeightDp), 50);
            // Step 5: build AdSize
            adSize = new AdSize(screenWidthDp, maxHeightDp);
        }
        return adSize;
    }

    // ======== Load Banner ========

    /**
     * Load a banner ad into the given container.
     *
     * @param context       android context
     * @param adContainer   container for the ad
     * @param adUnitId      initial ad unit ID
     * @param firstType     0 for an AdMob banner, 1 for a custom ad
     * @param isAdaptive    use adaptive banner size
     * @param isCollapsible use collapsible banner (requires adaptive)
     * @param customAd      custom ad network (used when firstType == 1)
     * @param width         custom ad view width (used when firstType == 1)
     * @param height        custom ad view height (used when firstType == 1)
     * @param keywordSets    string sets; one set is picked at random and added to the request
     */
    @SuppressLint("MissingPermission")
    public final void loadAd(Context context, ViewGroup adContainer, String adUnitId, int firstType,
                       boolean isAdaptive, boolean isCollapsible, BannerAd customAd,
                       int width, int height, String[][] keywordSets) {
        container = adContainer;
        keywordSets = keywordSets;

        // A single builder is shared by both branches; the type 0 branch adds collapsible extras
        // to it before building the request.
        AdRequest.Builder adRequest = new AdRequest.Builder();

        // Add the strings of one randomly chosen set to the request
        if (keywordSets != null) {
            // Math.random() is in [0, 1), so for a non-empty outer array the index lies in
            // 0..length-1 and each call may pick a different set.
            int index = (int) (Math.random() * keywordSets.length);
            for (int i = 0; i < keywordSets[index].length; ++i) {
                String value = keywordSets[index][i];
                adRequest.addKeyword(value);
            }
        }

        // Any Throwable while adding views or starting a load is dropped, and the method returns
        // normally.
        try {
          if (firstType == 1) {
                // Custom ad network view
                if (customAd instanceof ViewGroup) {
                    ((ViewGroup) customAd).setVisibility(View.GONE);
                    // Width stays MATCH_PARENT only when that exact value is passed; any other
                    // width becomes WRAP_CONTENT, and the height always wraps.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            width == ViewGroup.LayoutParams.MATCH_PARENT
                                    ? ViewGroup.LayoutParams.MATCH_PARENT
                                    : ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // -1 is the value RelativeLayout uses for a rule that is switched on
                    // (RelativeLayout.TRUE).
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    // The view is added while GONE; onAdLoaded makes it visible once the listener
                    // finds it among the container's children.
                    adContainer.addView(((ViewGroup) customAd), params);

                    // Only the custom view is recorded, so failure cleanup removes and destroys
                    // this view and no AdView.
                    this.adView = null;
                    this.customAd = customAd;
                    // For ad network based CustomAd, listen for load events
                    customAd.LoadAd(context, adUnitId, width, height, new WeakAdListener(this));
                }
                adRequest.build();
            } else if (firstType == 0) {
                // A new AdView is made on every call; views added by earlier calls are not removed
                // here.
                AdView newView = new AdView(context);
                newView.setAdUnitId(adUnitId);
                // The listener is attached before loadAd is called, so no callback is missed; if
                // the loader has been collected, its callbacks return at once.
                newView.setAdListener(new WeakAdListener(this));

                if (isAdaptive) {
                    newView.setAdSize(computeAdSize(context));

                    // Only attempt collapsible on Activity-hosted containers
                    int collapsiblePosition = 0;  // none
                    // Collapsible placement is considered only for adaptive banners hosted by an
                    // Activity; otherwise collapsiblePosition stays 0 and no extras are sent.
                    if (isCollapsible && context instanceof Activity) {
                        View anchorView = BaseActivity2.findContentView((Activity) context);
                        if (anchorView != null) {
                            int[] anchorLoc = new int[2];
                            anchorView.getLocationInWindow(anchorLoc);
                            int anchorTop = anchorLoc[1];
                            int anchorBottom = anchorTop + anchorView.getHeight();

                            int[] containerLoc = new int[2];
                            adContainer.getLocationInWindow(containerLoc);
                            int containerTop = containerLoc[1];
                            int containerHeight = adContainer.getHeight();

                            // The container must start inside the anchor and may reach at most 16
                            // dp past its bottom; at density 3 with an anchor spanning 0 to 1800
                            // px and a 150 px container, its top must be at most 1800 - (150 - 48)
                            // = 1698. Before layout, the heights are 0 and this check fails.
                            if (anchorView.getHeight() > 0
                                    && containerHeight > 0
                                    && containerTop >= anchorTop
                                    && containerTop <= anchorBottom - (containerHeight - ActivityHelper.dpToPx(16))) {
                                // With an 1800 px anchor the third is 600: a top at or above 600
                                // means top, at or below 1200 means bottom, and anything between
                                // sends no collapsible extras.
                                int topThird = anchorView.getHeight() / 3;
                                if (containerTop <= anchorTop + topThird) {
                                    collapsiblePosition = 1;  // top
                                } else if (containerTop >= anchorBottom - topThird) {
                                    collapsiblePosition = 2;  // bottom
                                }
                            }
                        }
                    }
                    // Add collapsible parameter
                    if (collapsiblePosition != 0) {
                        Bundle extras = new Bundle();
                        // Each request gets a new random request id, along with the placement as
                        // "top" or "bottom".
                        extras.putString("collapsible", collapsiblePosition == 1 ? "top" : "bottom");
                        extras.putString("collapsible_request_id",
                                java.util.UUID.randomUUID().toString());
                        adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }
                } else {
                    // Non-adaptive loads use the fixed AdSize.BANNER size.
                    newView.setAdSize(AdSize.BANNER);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                adContainer.addView(newView, params);

                newView.loadAd(adRequest.build());
                this.adView = newView;
                this.customAd = null;
            } else {
                // Any firstType other than 0 or 1 adds no view and starts no load.
                adRequest.build();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Load the next pending ad item in the queue.
     */
    public final boolean showNextAd(Context context, ViewGroup adContainer, String[][] keywordSets) {
        PendingList pendingItems = this.pendingItems;
        NamedOption item;
        // An empty queue returns false without loading; otherwise the item at index 0 is removed
        // and consumed.
        if (pendingItems.items.size() == 0) {
            item = null;
        } else {
            ArrayList list = pendingItems.items;
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            item = (NamedOption) list.remove(0);
        }
        if (item == null) return false;

        // Both of these item types load an AdView, with item.enabled as the adaptive flag; only
        // CollapsibleAdItem asks for a collapsible banner.
        if (item instanceof NamedFlagKey
                || item instanceof CollapsibleAdItem) {
            boolean isCollapsible = (item instanceof CollapsibleAdItem);
            loadAd(context, adContainer, item.name, 0,
                    item.enabled, isCollapsible, null,
                    0, 0, keywordSets);
        } else if (item instanceof NativeBannerAdHolder) {
            // Custom items pass their own view and size and never ask for a collapsible banner.
            NativeBannerAdHolder customItem = (NativeBannerAdHolder) item;
            loadAd(context, adContainer, customItem.name, 1,
                    customItem.enabled, false, customItem.bannerView,
                    customItem.width, customItem.height, keywordSets);
        }
        // Returns true whenever an item was removed, even one whose type matches no branch and so
        // starts no load.
        return true;
    }

    /**
     * Receives load events for both banner kinds and reaches the loader only through a
     * WeakReference.
     */
    public static final class WeakAdListener extends AdListener {

        public final WeakReference<BannerAdLoader> owner;

        public WeakAdListener(BannerAdLoader owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override public final void onAdLoaded() {
            BannerAdLoader self = owner.get();
            if (self == null) return;

              // Remove text placeholder if present
            ViewGroup container = self.container;
            // Removes only the first child with the placeholder id, then stops, since removeViewAt
            // shifts later indexes.
            if (container != null) {
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = container.getChildAt(i);
                    if (child == null || child.getId() != R.id.bl_my_banner_text_ad) continue;
                    container.removeViewAt(i);
                    break;
                }
            }

            int type = 0;
            ViewGroup actualAd = null;

            // Find the actual ad view among the container's children
          if (container != null) {
                // Takes the first ViewGroup child that matches the current AdView class, the
                // native banner wrapper suffix, or the older AdView class name.
                String adViewClassName = AdView.class.getName();
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = container.getChildAt(i);
                    if (!(child instanceof ViewGroup)) continue;
                    String className = child.getClass().getName();
                    // Standard AdMob AdView
                    if (className.equals(adViewClassName)) {
                        actualAd = (ViewGroup) child;
                        break;
                    }
                    // Native banner wrapper view
                    if (className.endsWith("blAdMobNativeBannerAdView")) {
                        actualAd = (ViewGroup) child;
                        break;
                    }
                    // Legacy AdMob view
                    if (className.equals("com.google.ads.AdView")) {
                        actualAd = (ViewGroup) child;
                        break;
                    }
                }
            }

            // Clear focus, detect ad network and show the ad views
            if (actualAd != null && actualAd.getChildCount() != 0) {
                disableFocusRecursively(actualAd);

                // Detect ad network from view class names
                int detected = detectAdNetwork(actualAd);
                // An unrecognized network (99) becomes 1 when the subtree holds an AdMob view and
                // otherwise stays 99; an AdView whose children are only internal Google Mobile Ads
                // classes therefore yields 1.
                type = (detected != 99)
                        ? detected
                        : ((!containsAdView(actualAd))
                        ? detected
                        : 1);

                BannerAd customAd = self.customAd;
                // Views are shown only when a matching ad view with at least one child was found;
                // otherwise adType is set to 0 and nothing is made visible.
                if (self.adView != null) {
                    self.adView.setVisibility(View.VISIBLE);
                }
                if (customAd != null) {
                    if (customAd instanceof View) {
                        ((View) customAd).setVisibility(View.VISIBLE);
                        disableFocusRecursively((ViewGroup) self.customAd);
                    }
                }
            }

            switch (type) {
            }
            self.adType = type;
            // After a success the rest of the queue is discarded, so no fallback loads follow.
            self.pendingItems.items.clear();
        }

        @Override public final void onAdFailedToLoad(LoadAdError error) {
            BannerAdLoader self = owner.get();
            if (self == null) return;
            self.adType = 0;
            ViewGroup container = self.container;
            // With no container there is no cleanup and no retry, though adType has already been
            // reset.
            if (container == null) return;

            try {
                if (self.adView != null) {
                    container.removeView(self.adView);
                    self.adView.destroy();
                    self.adView = null;
                }
                if (self.customAd != null) {
                    if (self.customAd instanceof View)
                        container.removeView((View) self.customAd);
                    self.customAd.Destroy();
                    self.customAd = null;
                }
            } catch (Throwable ignored) {}

            // If there are pending items, try to load the next one
            PendingList pendingItems = self.pendingItems;
            if (pendingItems.items.size() > 0) {
                int errorCode = error.getCode();
                // Only codes 3 and 9 move on to the next pending item; any other code drops the
                // whole queue.
                if (errorCode == 3
                        || errorCode == 9) {
                    // Each retried failure removes one item, so a chain of failures tries each
                    // queued item at most once before the queue is empty.
                    self.showNextAd(self.container.getContext(), self.container, self.keywordSets);
                } else {
                    // Other errors: don't retry
                    pendingItems.items.clear();
                }
            }
        }

        @Override public final void onAdClicked() {
        }


        @Override public final void onAdClosed() {
        }


        // ======== Helper Methods ========

        public static void disableFocusRecursively(ViewGroup root) {
            // Marks the root and every descendant as not focusable, skipping null children.
            if (root == null) return;
            root.setFocusable(false);
            int count = root.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = root.getChildAt(i);
                if (child == null) continue;
                if (child instanceof ViewGroup) {
                    disableFocusRecursively((ViewGroup) child);
                } else {
                    child.setFocusable(false);
                }
            }
        }

        /**
         * Detect ad network by checking view class names; 99 when none is recognized.
         */
        public static int detectAdNetwork(ViewGroup adView) {
            // Depth-first search over ViewGroup children only: the first class name with one of
            // six package prefixes returns codes 2 to 7, and a nested match is returned as soon as
            // it is found.
            int count = adView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = adView.getChildAt(i);
                if (!(child instanceof ViewGroup)) continue;
                String name = child.getClass().getName();
                if (name.startsWith("com.millennialmedia.")) {
                    return 2;
                } else if (name.startsWith("com.inmobi.")) {
                    return 3;
                } else if (name.startsWith("com.vpon.")) {
                    return 4;
                } else if (name.startsWith("com.smaato.")) {
                    return 5;
                } else if (name.startsWith("com.facebook.")) {
                    return 6;
                } else if (name.startsWith("com.mopub.")) {
                    return 7;
                }
                int nested = detectAdNetwork((ViewGroup) child);
                if (nested != 99) {
                    return nested;
                }
            }
            return 99;
        }

        /**
         * Check if the view hierarchy contains an AdMob view.
         */
        public static boolean containsAdView(ViewGroup adView) {
            // Depth-first search that returns true at the first ViewGroup whose class is internal
            // to Google Mobile Ads, is AdView or NativeAdView, ends with the wrapper suffix, or is
            // the older AdView.
            String adViewClass = AdView.class.getName();
            String nativeClass = NativeAdView.class.getName();
            int count = adView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = adView.getChildAt(i);
                if (!(child instanceof ViewGroup)) continue;
                String name = child.getClass().getName();
                if (name.startsWith("com.google.android.gms.ads.internal.")
                        || name.equals(adViewClass)
                        || name.equals(nativeClass)
                        || name.endsWith("blAdMobNativeBannerAdView")
                        || name.equals("com.google.ads.AdView")
                        || containsAdView((ViewGroup) child)) {
                    return true;
                }
            }
            return false;
        }
    }

}
