/*
 * Checks how a slot's queue of banner items is worked through when loads fail, and the gate the
 * ad-free period puts on showing ads. A loader takes items off the queue one at a time. A no-fill
 * failure moves it to the next item, while another error empties the queue. Each test builds its
 * own loader or host on a fresh AboutWnd and inspects the queue, the current ad view and the
 * container's children after the loads end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.lorsaza.gphone.base.NativeAds.NativeBanner.blAdMobNativeBannerAdView;
import com.lorsaza.gphone.base.ad.blAdMobContainerView;
import com.lorsaza.gphone.bfont.AboutWnd;
import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The banner queue of a slot through the stand-in SDK, and the ad-free period's gate. */
@RunWith(AppTestRunner.class)
public class AdHostTest {
    @Test
    public void eachQueuedBannerGetsNoFillAndTheNextOneIsTried() {
        AboutWnd wnd = Robolectric.buildActivity(AboutWnd.class).setup().get();
        blAdMobContainerView container = wnd.findViewById(R.id.bl_admob_container);
        BannerAdLoader loader = new BannerAdLoader();
        // the queue AdHost.loadAds makes for a slot with native ads on
        loader.pendingItems.items.addAll(List.of(new CollapsibleAdItem("unit-1", true),
                new NativeBannerAdHolder(new blAdMobNativeBannerAdView(wnd, null, "light_theme"), -1, 80),
                new NamedFlagKey("unit-3", true)));
        // Taking the first item returns true and leaves the other two queued.
        assertTrue(loader.showNextAd(wnd, container, null));
        assertEquals(2, loader.pendingItems.items.size());
        // Two settle calls are needed: by the assertions after them, the second and third items
        // have also been tried and failed.
        AppHost.settle();
        AppHost.settle();
        // all three failed: no ad view is left, only the slot's own placeholder text
        assertTrue(loader.pendingItems.items.isEmpty());
        assertNull(loader.adView);
        assertNull(loader.customAd);
        assertEquals(List.of("No ads with PRO"), AppHost.texts(container));
        assertEquals(1, container.getChildCount());
        // With the queue empty, showNextAd has nothing to take and returns false.
        assertFalse(loader.showNextAd(wnd, container, null));
    }

    @Test
    public void aFailedNativeLoadTriesTheNextTypeBeforeTheViewIsTold() {
        AboutWnd wnd = Robolectric.buildActivity(AboutWnd.class).setup().get();
        List<NativeAd> told = new ArrayList<>();
        NativeBannerAdView.AdLoader loader = new NativeBannerAdView.AdLoader(wnd, "slot",
                new ArrayList<>(List.of(5, 3)), (type, view, ad) -> told.add(ad));
        // A no-fill failure on the first type goes on to the next type: the callback is not
        // called, and a new request is in flight.
        loader.onAdFailed(new LoadAdError(3, "No fill.", "", null, null));
        assertTrue(told.isEmpty());
        assertNotNull(loader.currentRequest);
        AppHost.settle();
        // Releases the loader that is still holding a request after the test.
        loader.destroy();
    }

    @Test
    public void anErrorOtherThanNoFillDropsTheQueue() {
        AboutWnd wnd = Robolectric.buildActivity(AboutWnd.class).setup().get();
        BannerAdLoader loader = new BannerAdLoader();
        loader.pendingItems.items.addAll(List.of(new NamedFlagKey("unit-1", true), new NamedFlagKey("unit-2", true)));
        loader.showNextAd(wnd, wnd.findViewById(R.id.bl_admob_container), null);
        // Reported through the weak listener that wraps the loader. A network error, not a
        // no-fill, clears both remaining units rather than trying unit-2.
        new BannerAdLoader.WeakAdListener(loader).onAdFailedToLoad(new LoadAdError(2, "Network error.", "", null, null));
        assertTrue(loader.pendingItems.items.isEmpty());
        assertNull(loader.adView);
    }

    @Test
    public void inTheAdFreePeriodNoSlotIsShownAndNativeAdsAreOff() {
        CoreApp app = (CoreApp) RuntimeEnvironment.getApplication();
        assertTrue(AdManagerImpl.isNativeAdsEnabled(app));
        AboutWnd wnd = Robolectric.buildActivity(AboutWnd.class).create().get();
        View container = wnd.findViewById(R.id.bl_admob_container);
        // Hidden beforehand so the check below shows showAd left it hidden, rather than reading a
        // default state.
        container.setVisibility(View.GONE);
        // Native ads are enabled before this flag is set and disabled after it, as the first and
        // last assertions show.
        app.adFree = true;
        AdManagerImpl host = new AdManagerImpl();
        host.showAd(wnd, "/Ad/About", true);
        assertEquals(View.GONE, container.getVisibility());
        // No holder is made, so the ad-free check stops showAd before any loading starts.
        assertNull(host.adHolder);
        assertFalse(AdManagerImpl.isNativeAdsEnabled(app));
    }
}
