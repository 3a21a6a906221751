/*
 * Tests the app-open ad policy, the gift box, the native ad dialog and the interstitial gate when
 * no ad can load. The policy, DelayedActivityHelper and the tracker store are singletons shared
 * across tests. The interval test writes "lst" into the store and removes it in finally, so it
 * leaves no stamp behind. Screens are built with Robolectric, and their started intents are read
 * back instead of being launched.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.lorsaza.gphone.bfont.AboutWnd;
import com.lorsaza.gphone.bfont.AdAppOpenSplashWnd;
import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.NativeAd.NativeAdDlgWnd;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.SetDisplaySizeWnd;
import com.lorsaza.gphone.bfont.ia.IgnoredAppWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The app-open splash, the native ad dialog and the interstitial gate, with no ad to show. */
@RunWith(AppTestRunner.class)
public class AppOpenAdPolicyTest {
    @Test
    public void listedScreenOpensTheSplashWhichEndsWithoutAnAd() {
        AboutWnd about = Robolectric.buildActivity(AboutWnd.class).setup().get();
        // Resuming the About screen makes the policy start the splash, while the other screen in
        // this test starts nothing.
        AppOpenAdPolicy.INSTANCE.onActivityResumed(about);
        Intent splash = shadowOf(about).getNextStartedActivity();
        assertEquals(AdAppOpenSplashWnd.class.getName(), splash.getComponent().getClassName());
        IgnoredAppWnd other = Robolectric.buildActivity(IgnoredAppWnd.class).setup().get();
        AppOpenAdPolicy.INSTANCE.onActivityResumed(other);
        assertNull(shadowOf(other).getNextStartedActivity());

        // The splash is built from the recorded intent; after settling it finishes because no ad
        // arrived.
        AdAppOpenSplashWnd wnd = Robolectric.buildActivity(AdAppOpenSplashWnd.class, splash).setup().get();
        AppHost.settle();
        assertTrue(wnd.isFinishing());
    }

    @Test
    public void giftBoxWithoutAnAdOpensTheStoreAndTheAdDialogHasNothingToShow() {
        SetDisplaySizeWnd sizes = Robolectric.buildActivity(SetDisplaySizeWnd.class).setup().get();
        AppHost.settle();
        AppHost.settle();
        // the gift box is the native ad's (its ad got no fill)
        assertEquals("TriggerAd", sizes.findViewById(R.id.menu_gift_box).getTag());
        // With no ad loaded, the gift box opens the more-apps link with ACTION_VIEW.
        sizes.findViewById(R.id.menu_gift_box).performClick();
        Intent store = shadowOf(sizes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(sizes.getString(R.string.more_apps_url), store.getDataString());

        NativeAdDlgWnd dlg = Robolectric.buildActivity(NativeAdDlgWnd.class).setup().get();
        // The ad dialog finishes at once because it has no ad, and it leaves sActive false.
        assertTrue(dlg.isFinishing());
        assertFalse(AdDialogBase.sActive);
    }

    @Test
    public void appOpenAdsWaitFifteenMinutesAndNeverLoadHere() {
        AppOpenAdPolicy policy = AppOpenAdPolicy.INSTANCE;
        // Loading fails here, and isLoading does not stay set.
        assertFalse(policy.loadAd());
        assertFalse(policy.isLoading);
        ConsentStorage store = AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("admob_open_ads");
        long now = System.currentTimeMillis();
        // The three stamps are one minute ago, sixteen minutes ago and one minute ahead; against
        // the fifteen-minute wait only the first has not elapsed, and a stamp in the future counts
        // as elapsed.
        long[] lastShown = {now - 60_000L, now - 16 * 60_000L, now + 60_000L};
        boolean[] elapsed = {false, true, true};
        try {
            for (int i = 0; i < lastShown.length; i++) {
                // Each round writes the stamp through a fresh editor before the policy reads it.
                AnalyticsStore.StoreTransactionEditor editor = store.new StoreTransactionEditor();
                editor.putLong(lastShown[i], "lst");
                editor.commit(true);
                assertEquals(elapsed[i], policy.isIntervalElapsed());
            }
        } finally {
            // Removing "lst" in finally keeps a stamp from leaking into other tests even if an
            // assertion fails.
            AnalyticsStore.StoreTransactionEditor editor = store.new StoreTransactionEditor();
            editor.remove("lst");
            editor.commit(true);
        }
        // leaving the app stamps the time away; coming back clears it (no fresh ad to show)
        AppForegroundObserver observer = new AppForegroundObserver(BaseApplication.getInstance(), policy);
        // Stopping stamps the time the app went away, so the timestamp becomes positive.
        observer.onStop(ProcessLifecycleOwner.get());
        assertTrue(policy.timestamp > 0);
        observer.onStart(ProcessLifecycleOwner.get());
        // Starting again clears the stamp to 0, since there is no loaded ad to show.
        assertEquals(0L, policy.timestamp);
    }

    @Test
    public void interstitialNeverShowsAndWaitsAfterAClosedScreen() {
        AboutWnd about = Robolectric.buildActivity(AboutWnd.class).setup().get();
        DelayedActivityHelper gate = DelayedActivityHelper.getInstance();
        // trigger marks the screen pending, and tryShow then returns false with no ad and clears
        // that mark.
        gate.trigger(about);
        assertTrue(gate.isPending(about));
        assertFalse(gate.tryShow(about));
        assertFalse(gate.isPending(about));
        gate.register(about);
        gate.unregister(about);
        // Registering and then unregistering the screen sets the pending delay, and showWithDelay
        // clears it.
        assertTrue(CameraEvents.ActivityTask.pendingDelay);
        DelayedActivityHelper.showWithDelay(about);
        assertFalse(CameraEvents.ActivityTask.pendingDelay);
    }
}
