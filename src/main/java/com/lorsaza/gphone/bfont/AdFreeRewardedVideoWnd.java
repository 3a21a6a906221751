/*
 * Screen that offers an ad-free period in return for watching a rewarded video, built on
 * RewardWaitWnd. RewardFragment supplies the theme and the localized texts. AdFreeConfig turns the
 * "ad_free_reward" remote-config JSON into timing values that are shared through RewardWaitWnd
 * under its class lock. createHost finds or adds a retained rewarded-ad fragment.
 * resolveAdFreeState maps the stored last-reward time, the ad-free period and ad availability to a
 * state code, and a package-signature comparison can force that code to 2.
 */
package com.lorsaza.gphone.bfont;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdArgs;
import unnamed.RewardedAdManager;
import unnamed.AnalyticsHelper;
import unnamed.BaseApplication;
import unnamed.CrashReporter;
import unnamed.ConfigManager;
import unnamed.FragmentUtils;
import unnamed.RemoteConfigHolder;
import unnamed.RewardedAdFragment;
import unnamed.RewardWaitWnd;
import unnamed.SignatureCache;
import unnamed.CommonUtils;

public final class AdFreeRewardedVideoWnd extends RewardWaitWnd {

    public static final class RewardFragment extends RewardWaitWnd.RewardFragment {

        @Override
        public int getThemeId() {
            return AdArgs.of(requireContext());
        }

        @Override
        public AdFreeState createConfig() {
            // The texts use a config built without reading remote config.
            return new AdFreeConfig(false);
        }

        @Override
        public String getMessage() {
            return getString(R.string.lic_watch_video);
        }

        @Override
        public String getDescription(int period) {
            // The period value is formatted into the localized description string.
            return getActivity().getString(R.string.lic_reward_ad_free_desc, new Object[] {
                    period
            });
        }

        @Override
        public String getTitle() {
            return getString(R.string.lic_reward_ad_free_title);
        }

    }

    public static final class AdFreeConfig extends AdFreeState {

        /**
         * Auto-load and auto-show are always on, and with log set, remote-config values replace
         * the shared timing fields.
         */
        public AdFreeConfig(boolean log) {
            CrashReporter.initialize();
            autoLoad = true;
            autoShow = true;
            if (log) {
                RemoteConfigHolder rc = ConfigManager.getRemoteConfig();
                FirebaseRemoteConfig config = rc.remoteConfig;
                String jsonStr = null;
                // Remote config is read only when it is present and initialized. Any read error
                // leaves jsonStr null and keeps the current values.
                if (config != null && rc.initialized) {
                    try {
                        jsonStr = config.getString("ad_free_reward");
                    } catch (Throwable t) {
                        // empty
                    }
                }

                int adFreeHours = dialogTitleIndex;
                if (jsonStr != null) {
                    // Writes to the shared timing fields happen under the RewardWaitWnd class
                    // lock, the same lock resolveAdFreeState holds while reading HOUR_MS.
                    synchronized (RewardWaitWnd.class) {
                        try {
                            // Only the JSONObject constructor can throw here, so invalid JSON
                            // leaves all values unchanged. optInt falls back to the defaults for
                            // missing or non-integer keys.
                            JSONObject json = new JSONObject(jsonStr);
                            // Hours after loading, default 24, clamped to 0..720. For example, 24
                            // gives 24 × 3,600,000 = 86,400,000 ms in DAY_MS.
                            int dialogLoadInterval = json.optInt("no_reward_dlg_after_loaded", 24);
                            if (dialogLoadInterval < 0) {
                                dialogLoadInterval = 0;
                            } else if (dialogLoadInterval > 24 * 30) {
                                dialogLoadInterval = 24 * 30;
                            }
                            DAY_MS = dialogLoadInterval * 60L * 60 * 1000;

                            // Days after a reward, default 7, clamped to 0..365. For example, 7
                            // gives 7 × 86,400,000 = 604,800,000 ms in WEEK_MS.
                            int rewardInterval = json.optInt("no_reward_after_rewarded", 7);
                            if (rewardInterval < 0) {
                                rewardInterval = 0;
                            } else if (rewardInterval > 365) {
                                rewardInterval = 365;
                            }
                            WEEK_MS = rewardInterval * 24L * 60 * 60 * 1000;

                            // Ad-free hours, default 1, clamped to 0..24. The value is stored as
                            // is in dialogTitleIndex and at 3,600,000 ms per hour in HOUR_MS, so 2
                            // gives 7,200,000.
                            int adFreePeriod = json.optInt("ad_free_period", 1);
                            if (adFreePeriod < 0) {
                                adFreePeriod = 0;
                            } else if (adFreePeriod > 24) {
                                adFreePeriod = 24;
                            }
                            dialogTitleIndex = adFreePeriod;
                            HOUR_MS = adFreePeriod * 60L * 60 * 1000;
                        } catch (JSONException e) {
                            // empty
                        }
                    }
                }
            }
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views created there.
        setTheme(AdArgs.getThemeResId(this));
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("MissingPermission")
    @Override
    public RewardFragment createHost() {
        final String TAG = RewardedAdFragment.FRAGMENT_TAG;
        // Reuses a fragment already registered under the tag, such as one retained across
        // recreation, so only one instance is added.
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(RewardedAdFragment.FRAGMENT_TAG);
        RewardedAdFragment fragment =
                fragmentByTag != null 
                        && fragmentByTag instanceof RewardedAdFragment ? (RewardedAdFragment) fragmentByTag : null;

        if (fragment == null) {
            try {
                // If instantiation fails, null is returned and nothing is added.
                fragment = RewardFragment.class.newInstance();
            } catch (Exception e) {
                return (RewardFragment) fragment;
            }
            // The fragment is retained so it and its ad state survive activity recreation, and its
            // arguments turn off automatic loading and showing.
            fragment.setRetainInstance(true);

            Bundle bundle = new Bundle();
            bundle.putBoolean(RewardedAdFragment.KEY_AUTO_LOAD, false);
            bundle.putBoolean(RewardedAdFragment.KEY_AUTO_SHOW, false);
            fragment.setArguments(bundle);

            FragmentTransaction fragManTrans = getSupportFragmentManager().
                    beginTransaction();
            fragManTrans.add(fragment,
                    RewardedAdFragment.FRAGMENT_TAG);
            FragmentUtils.commitTransaction(this, fragManTrans);
        }

        return (RewardFragment) fragment;
    }

    /**
     * Returns state code 0 for an active ad-free period, 1 when a rewarded ad is available, and 2
     * otherwise. Code 0 is further subject to the signature comparison at the end.
     */
    public static int resolveAdFreeState(Context ctx, boolean log) {
        Random random = CoreApp.random;
        CoreApp app = (CoreApp) BaseApplication.getInstance();
        int resultState;
        if (1 == 0) {
            RewardedAdManager config = new AdFreeConfig(log);
            boolean inAdFreePeriod = false;
            synchronized (RewardWaitWnd.class) {
                long lastRewardTime = config.prefs().getLong(
                        "_lrtca-YOUR_AD_UNIT_ID", 0);
                resultState = 0;
                // A stored value of 0 means no reward time was ever recorded, and the state stays
                // 0.
                if (lastRewardTime != 0) {
                    long now = System.currentTimeMillis();
                    // The window is [lastRewardTime, lastRewardTime + HOUR_MS), so a stored time
                    // in the future does not count. With HOUR_MS = 3,600,000 and a reward at T, a
                    // call at T + 1,800,000 is inside and one at T + 3,600,000 is not.
                    if (now >= lastRewardTime && now < lastRewardTime + HOUR_MS) {
                        inAdFreePeriod = true;
                    }
                }
            }
            if (inAdFreePeriod) {
                // app.adFree carries the result to the rest of the app.
                app.adFree = true;
            } else {
                app.adFree = false;
                resultState = config.isAvailable(ctx) ? 1 : 2;
            }
        } else {
            // This branch sets state 2 without reading preferences or checking ad availability.
            resultState = 2;
        }

        // signature check of the installed package
        if (resultState == 0 && SignatureCache.getInstance().cachedSignature != null
                && CommonUtils.sha1Hex(AnalyticsHelper.getSignatureBytes(ctx)).hashCode() != 559284713) {
            // State 0 becomes 2 when a cached signature exists and the hash code of the SHA-1 hex
            // of the signing bytes differs from the fixed constant.
            return 2;
        }

        return resultState;
    }

}
