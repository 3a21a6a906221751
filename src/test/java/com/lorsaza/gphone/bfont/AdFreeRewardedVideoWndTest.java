/*
 * Covers the rewarded ad-free screen and the rules for when the offer may be made. In every test
 * here the screen ends with result code 2: when no offer is made, after a load with no fill, on a
 * return after a failed show, and after five seconds with no answer. The waiting periods are read
 * from timestamps stored under a prefix plus the ad unit. Their lengths live in static
 * RewardWaitWnd fields that the remote-config test changes and must restore.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import unnamed.ConfigManager;
import unnamed.RemoteConfigHolder;
import unnamed.RewardWaitWnd;
import unnamed.RewardedAdManager;

/** The rewarded ad-free offer with the stand-in SDK that never fills. */
@RunWith(AppTestRunner.class)
public class AdFreeRewardedVideoWndTest {
    static final String AD_UNIT = "ca-app-pub-0000000000000000/0000000000";

    @Test
    public void offerIsNotMadeAndTheOpenedScreenCancelsAtOnce() {
        CoreApp app = (CoreApp) RuntimeEnvironment.getApplication();
        // MainWnd's step 5 opens the screen only for state 1
        assertEquals(2, AdFreeRewardedVideoWnd.resolveAdFreeState(app, false));
        assertFalse(app.adFree);
        AdFreeRewardedVideoWnd wnd = Robolectric.buildActivity(AdFreeRewardedVideoWnd.class).setup().get();
        AppHost.settle();
        assertTrue(wnd.isFinishing());
        assertEquals(2, shadowOf(wnd).getResultCode());
    }

    @Test
    public void aRewardedLoadGetsNoFillAndTheScreenCancels() {
        // The screen is built only to onCreate; the loader is given a unit and this screen as its
        // callback by hand before loading.
        AdFreeRewardedVideoWnd wnd = Robolectric.buildActivity(AdFreeRewardedVideoWnd.class).create().get();
        RewardedAdManager loader = wnd.host.adLoader;
        loader.adUnitId = "YOUR_AD_UNIT_ID";
        loader.callback = wnd;
        assertTrue(loader.load(wnd, loader.adUnitId));
        // A load records its request time under _lart plus the ad unit, the same key canShowAd
        // reads.
        assertTrue(loader.prefs().getLong("_lartYOUR_AD_UNIT_ID", 0) > 0);
        AppHost.settle();
        assertTrue(wnd.isFinishing());
        // The cancel came from the failed load, not from the timeout.
        assertFalse(wnd.timedOut);
        assertEquals(2, shadowOf(wnd).getResultCode());
    }

    @Test
    public void aReturnAfterAFailedShowCancelsWithoutTheReward() {
        ActivityController<AdFreeRewardedVideoWnd> screen = Robolectric.buildActivity(AdFreeRewardedVideoWnd.class).setup();
        // the ad failed to show, and the user comes back to the screen
        screen.get().host.errorCount = 1;
        screen.pause().stop().start();
        assertTrue(screen.get().isFinishing());
        assertEquals(2, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void withNoAnswerTheScreenGivesUpAfterFiveSeconds() {
        AdFreeRewardedVideoWnd wnd = Robolectric.buildActivity(AdFreeRewardedVideoWnd.class).create().get();
        wnd.onRetry();
        // Idles 4,900 ms, just short of five seconds, then 200 ms more, just past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(wnd.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(wnd.timedOut);
        assertEquals(2, shadowOf(wnd).getResultCode());
    }

    @Test
    public void theOfferWaitsAfterARequestAShowAndAReward() {
        RewardWaitWnd.AdFreeState state = new AdFreeRewardedVideoWnd.AdFreeConfig(false);
        SharedPreferences prefs = state.prefs();
        long now = System.currentTimeMillis();
        assertTrue(state.canShowAd());
        // A request 9 minutes ago blocks the offer and one 11 minutes ago does not, so the gap
        // after a request lies between the two.
        prefs.edit().putLong("_lart" + AD_UNIT, now - 9 * 60_000L).commit();
        assertFalse(state.canShowAd());
        prefs.edit().putLong("_lart" + AD_UNIT, now - 11 * 60_000L).commit();
        assertTrue(state.canShowAd());
        // A shown ad blocks the offer until DAY_MS has passed. Even one millisecond past that, a
        // reward less than WEEK_MS ago still blocks it.
        prefs.edit().putLong("_lsadt" + AD_UNIT, now - RewardWaitWnd.DAY_MS + 60_000L).commit();
        assertFalse(state.canShowAd());
        prefs.edit().putLong("_lsadt" + AD_UNIT, now - RewardWaitWnd.DAY_MS - 1).commit();
        prefs.edit().putLong("_lrt" + AD_UNIT, now - RewardWaitWnd.WEEK_MS + 60_000L).commit();
        assertFalse(state.canShowAd());
    }

    @Test
    public void remoteConfigSetsThePeriodsWithinTheirLimits() {
        RemoteConfigHolder rc = ConfigManager.getRemoteConfig();
        // offline the config is never activated, and its default for the key is not JSON
        AppHost.settle();
        assertFalse(rc.initialized);
        new AdFreeRewardedVideoWnd.AdFreeConfig(true);
        rc.initialized = true;
        new AdFreeRewardedVideoWnd.AdFreeConfig(true);
        // Neither construction above changed the defaults: not the one with the config
        // uninitialized, nor the one with a value that is not JSON.
        assertEquals(3_600_000L, RewardWaitWnd.HOUR_MS);
        assertEquals(1, RewardWaitWnd.dialogTitleIndex);
        rc.remoteConfig.setDefaultsAsync(Map.of("ad_free_reward",
                "{\"ad_free_period\":30,\"no_reward_after_rewarded\":2,\"no_reward_dlg_after_loaded\":-5}"));
        try {
            new AdFreeRewardedVideoWnd.AdFreeConfig(true);
            // The expected numbers show the inputs held to their limits: 30 comes back as 24, −5
            // as 0, and 2 as two days.
            assertEquals(24, RewardWaitWnd.dialogTitleIndex);
            assertEquals(24 * 3_600_000L, RewardWaitWnd.HOUR_MS);
            assertEquals(2 * 24 * 3_600_000L, RewardWaitWnd.WEEK_MS);
            assertEquals(0L, RewardWaitWnd.DAY_MS);
        } finally {
            rc.initialized = false;
            rc.remoteConfig.setDefaultsAsync(Map.of());
            RewardWaitWnd.dialogTitleIndex = 1;
            RewardWaitWnd.HOUR_MS = 3_600_000L;
            RewardWaitWnd.DAY_MS = 24 * 3_600_000L;
            RewardWaitWnd.WEEK_MS = 7 * 24 * 3_600_000L;
        }
    }
}
