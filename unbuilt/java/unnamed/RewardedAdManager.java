package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Random;

/**
 * Loads a rewarded ad and records request and load times per ad unit in shared preferences.
 * Progress is reported through an optional Callback.
 */
public abstract class RewardedAdManager {

    // --------------- fields ---------------------
    public String adUnitKey;
    public Callback callback;
    public RewardedAd rewardedAd;
    public SharedPreferences prefs;
    public boolean rewardPending;
    public boolean rewardEarned;
    public boolean loaded;
    public boolean showing;

    // --------------- public methods ---------------------
    public final boolean canShow(Context context) {
        // The cast makes this method usable only from a VideoManager, since any other subclass
        // throws here.
        AdHelper.VideoManager manager = (AdHelper.VideoManager) this;
        boolean enabled;
        synchronized (AdHelper.class) {
            // The count and the cached flag are read under the AdHelper class lock.
            if (AdHelper.adCount <= 0) {
                return false;
            }
            Random random = CoreApp.random;
            CoreApp app = (CoreApp) BaseApplication.getInstance();
            if (1 != 0 || PrefWnd.getUseCount(context) <= 10) {
                return false;
            }
            Boolean cached = manager.cachedEnabled;
            if (cached != null) {
                enabled = cached;
            } else {
                enabled = manager.checkEnabled();
                manager.cachedEnabled = enabled;
            }
        }
        return enabled;
    }

    @SuppressLint("MissingPermission")
    public final boolean load(Context context, String adUnit) {
        // Loading is refused while an ad is on screen, and the callback hears onAdError.
        if (showing) {
            if (callback != null) {
                callback.onAdError();
            }
            return false;
        }
        // Records whether onRetry already ran. A failure after that point is reported as
        // onLoadFailed rather than onAdError.
        boolean retrying = false;
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            rewardEarned = false;
            if (callback != null) {
                callback.onRetry();
                retrying = true;
            }
            AdRequest adRequest = builder.build();
            if (this.adUnitKey != null) {
                SharedPreferences.Editor editor = getPrefs().edit();
                // Request time is stored under "_lart" plus the key, and load time under "_lalt"
                // plus the key.
                editor.putLong("_lart" + this.adUnitKey, System.currentTimeMillis());
                PrefsEditors.applyOrCommit(editor);
            }
            // The result arrives later in LoadCallback. Returning true means only that the request
            // started.
            RewardedAd.load(context, adUnit, adRequest, new LoadCallback());
        } catch (final Throwable ignore) {
            if (callback != null) {
                if (retrying) {
                    callback.onLoadFailed();
                } else {
                    callback.onAdError();
                }
            }
            return false;
        }
        return true;
    }

    public final SharedPreferences getPrefs() {

        // Preferences are fetched once from the application context and reused.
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

        void onAdError();

        void onAdShown();

        void onRewardDismissed();

        void onAdDismissed();

        void onAdFailed(int code, String msg);
    }

    public final class RewardListener implements OnUserEarnedRewardListener {

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
        }
    }

    public final class FullScreenCallback extends FullScreenContentCallback {

        @Override
        public final void 贐() {
            if (callback != null) {
                callback.onAdShown();
            }
        }

        @Override
        public final void onAdShowedFullScreenContent() {
            showing = true;
        }

        @Override
        public final void onAdDismissedFullScreenContent() {
            // Clearing showing first keeps the reload below from being refused.
            showing = false;

            final boolean rewarded = rewardEarned;
            if (callback != null) {
                if (rewarded) {
                    callback.onRewardDismissed();
                } else {
                    callback.onAdDismissed();
                }
            }

            // A reload happens after an unrewarded dismissal when an ad had loaded, or after a
            // rewarded one when a reward is pending.
            if ((!rewarded && loaded) || (rewarded && rewardPending)) {
                if (adUnitKey != null) {
                    Context context = BaseApplication.getInstance();
                    load(context, adUnitKey);
                }
            }
        }
    }

    public final class LoadCallback extends RewardedAdLoadCallback {

        @Override
        public final void onAdLoaded(RewardedAd rewardedAd) {
            RewardedAdManager.this.rewardedAd = rewardedAd;
            if (adUnitKey != null) {
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putLong("_lalt" + adUnitKey, System.currentTimeMillis());
                PrefsEditors.applyOrCommit(editor);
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
