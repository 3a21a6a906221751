/*
 * Loads one Google Mobile Ads rewarded ad and reports each stage to an optional Callback. load()
 * issues RewardedAd.load with a LoadCallback, which stores the ad or clears it. FullScreenCallback
 * keeps the showing flag. On dismissal it reports a rewarded or plain dismissal using the flag
 * RewardListener sets, then may call load() again. Request and load-success times are stored per
 * ad unit in the rewarded_video_mgr_v2 preferences, and isAvailable() checks RewardWaitWnd state
 * and caches the AdFreeState's canShowAd() answer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Random;

public abstract class RewardedAdManager {

    // --------------- fields ---------------------
    public String adUnitId;
    public Callback callback;
    /**
     * Set by LoadCallback.onAdLoaded and set to null by onAdFailedToLoad; nothing else here
     * assigns it.
     */
    public RewardedAd rewardedAd;
    public SharedPreferences prefs;
    public boolean autoShow;
    /**
     * Cleared by each load() before the request, set by RewardListener, and read on dismissal to
     * choose onRewardDismissed or onAdDismissed.
     */
    public boolean rewardEarned;
    public boolean autoLoad;
    /**
     * True between onAdShowedFullScreenContent and onAdDismissedFullScreenContent; load() refuses
     * to run while it is set.
     */
    public boolean showing;

    // --------------- public methods ---------------------
    public final boolean isAvailable(Context context) {
        // The cast makes this method usable only from an AdFreeState, since any other subclass
        // throws here.
        RewardWaitWnd.AdFreeState manager = (RewardWaitWnd.AdFreeState) this;
        boolean enabled;
        synchronized (RewardWaitWnd.class) {
            // The ad-free hours and the cached flag are read under the RewardWaitWnd class lock.
            if (RewardWaitWnd.dialogTitleIndex <= 0) {
                return false;
            }
            Random random = CoreApp.random;
            CoreApp app = (CoreApp) BaseApplication.getInstance();
            if (1 != 0 || PrefWnd.getAppUseCount(context) <= 10) {
                return false;
            }
            // The first computed answer is kept in enabledCache, so canShowAd() is not called
            // again while the cache stays non-null.
            Boolean cached = manager.enabledCache;
            if (cached != null) {
                enabled = cached;
            } else {
                enabled = manager.canShowAd();
                manager.enabledCache = enabled;
            }
        }
        return enabled;
    }

    @SuppressLint("MissingPermission")
    public final boolean load(Context context, String adUnit) {
        // Loading is refused while an ad is on screen, and the callback hears onLoadFailed.
        if (showing) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return false;
        }
        // A failure before or after onRetry is reported as onLoadFailed.
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            rewardEarned = false;
            if (callback != null) {
                callback.onRetry();
            }
            AdRequest adRequest = builder.build();
            // The timestamp key uses the adUnitId field, not the adUnit argument, and is skipped
            // when the field is null.
            if (this.adUnitId != null) {
                SharedPreferences.Editor editor = prefs().edit();
                editor.putLong("_lart" + this.adUnitId, System.currentTimeMillis());
                PrefsUtil.apply(editor);
            }
            // The call returns at once and the outcome arrives later on LoadCallback, so returning
            // true only means the request was sent.
            RewardedAd.load(context, adUnit, adRequest, new LoadCallback());
        } catch (final Throwable ignore) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return false;
        }
        return true;
    }

    /**
     * Opened lazily on first use and reused afterwards; there is no locking around the null check.
     */
    public final SharedPreferences prefs() {

        if (prefs == null) {
            prefs = BaseApplication.getInstance().getSharedPreferences("rewarded_video_mgr_v2",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public interface Callback {
        void onAdLoaded();

        void onLoadFailed();

        void onRetry();

        void onAdShown();

        void onRewardDismissed();

        void onAdDismissed();

        void onAdFailed(int code, String msg);
    }

    public final class RewardListener implements OnUserEarnedRewardListener {

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            rewardEarned = true;
        }
    }

    public final class FullScreenCallback extends FullScreenContentCallback {

        @Override
        public final void onAdImpression() {
            if (callback != null) {
                callback.onAdShown();
            }
        }

        @Override
        public final void onAdFailedToShowFullScreenContent(AdError adError) {
            if (callback != null) {
                callback.onAdFailed(adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public final void onAdShowedFullScreenContent() {
            showing = true;
        }

        @Override
        public final void onAdDismissedFullScreenContent() {
            showing = false;

            final boolean rewarded = rewardEarned;
            if (callback != null) {
                if (rewarded) {
                    callback.onRewardDismissed();
                } else {
                    callback.onAdDismissed();
                }
            }

            // Reload rule: an unrewarded dismissal reloads only with autoLoad, a rewarded one only
            // with autoShow. The reload uses the application context and the adUnitId field.
            if ((!rewarded && autoLoad) || (rewarded && autoShow)) {
                if (adUnitId != null) {
                    Context context = BaseApplication.getInstance();
                    load(context, adUnitId);
                }
            }
        }
    }

    public final class LoadCallback extends RewardedAdLoadCallback {

        @Override
        public final void onAdLoaded(RewardedAd rewardedAd) {
            RewardedAdManager.this.rewardedAd = rewardedAd;
            if (adUnitId != null) {
                SharedPreferences.Editor editor = prefs().edit();
                // _lalt records when an ad finished loading, alongside the _lart request time
                // written in load().
                editor.putLong("_lalt" + adUnitId, System.currentTimeMillis());
                PrefsUtil.apply(editor);
            }
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            rewardedAd = null;
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }
}
