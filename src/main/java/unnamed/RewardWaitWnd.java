/*
 * Runs a window that waits for a rewarded ad and then asks the user whether to watch it. onCreate
 * obtains a RewardFragment host from the subclass, whose loader reports back through the Callback
 * methods. A load shows the confirm dialog, and confirming hands the loaded ad to the loader for
 * display. Failures, dismissals, a cancel or a 5-second timeout armed by onRetry all finish with
 * result 2, and only onRewardDismissed finishes with 3. AdFreeState decides from stored timestamps
 * whether an ad may be offered at all.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.AdFreeRewardedVideoWnd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public abstract class RewardWaitWnd extends blBaseGgFrgWnd
        implements RewardedAdManager.Callback {
    /**
     * These are milliseconds per week, day and hour, used as cool-downs in canShowAd.
     */
    public static long WEEK_MS = 7L * 24 * 3600000L;
    public static long DAY_MS = 24L * 3600000L;
    public static long HOUR_MS = 1L * 3600000L;
    /**
     * The host is set in onCreate and cleared in onDestroy, so later callbacks that find it null
     * do nothing.
     */
    public RewardFragment host;
    public TimeoutHandler handler;
    /**
     * Set only by TimeoutHandler, after which onAdLoaded ignores a late load.
     */
    public boolean timedOut;
    /**
     * Passed to getDescription in showDialog, whose result becomes the dialog's MESSAGE_KEY text.
     */
    public static int dialogTitleIndex = 1;

    @Override
    public final AdHost CreateAdManager() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result 2 is the default, so any finish that sets no other result reports a cancel.
        setResult(2);
        setContentView(new FrameLayout(this));

        handler = new TimeoutHandler(this, true);
        host = createHost();
        // With no host the window finishes, but the remaining setup line below still runs.
        if (host == null) {
            setResult(2);
            finish();
        }
        SetBackPressToCloseWndDisabled(true);
    }

    public abstract RewardFragment createHost();

    @Override
    public final void onDestroy() {
        // Cleared before super.onDestroy so that callbacks arriving during teardown see no host.
        host = null;
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // After a load error the window stays only if the loader already holds a ready ad;
        // otherwise it finishes with the cancel result 2.
        if (host != null && host.errorCount > 0) {
            boolean cancel = true;
            if (host.adLoader.rewardedAd != null) {
                cancel = false;
            }
            if (cancel) {
                setResult(2);
                finish();
            }
        }
    }

    @Override
    public final void onAdLoaded() {
        if (handler != null) {
            handler.removeMessages(100);
        }
        if (timedOut == false) {
            if (host != null) {
                if (host.retryCount == 0) {
                    host.dismissPrompt();
                    // save show time for later canShowAd() check
                    RewardedAdManager loader = host.adLoader;
                    if (loader.adUnitId != null) {
                        SharedPreferences.Editor editor = loader.prefs().edit();
                        editor.putLong("_lsadt" + loader.adUnitId, System.currentTimeMillis());
                        PrefsUtil.apply(editor);
                    }
                    if (host.showDialog() == false) {
                        setResult(2);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public final void onAdShown() {
    }

    @Override
    public final void onLoadFailed() {
        cancelAndFinish();
    }

    @Override
    public final void onRewardDismissed() {
        setResult(3);
        finish();
    }

    @Override
    public final void onAdFailed(int code, String msg) {
        cancelAndFinish();
    }

    @Override
    public final void onAdDismissed() {
        cancelAndFinish();
    }

    /**
     * Shared by load and show failures, dismissal, cancel and the timeout. Removing message 100
     * stops a pending timeout from finishing the window a second time.
     */
    public final void cancelAndFinish() {
        if (handler != null) {
            handler.removeMessages(100);
        }
        setResult(2);
        finish();
    }

    @Override
    public final void onRetry() {
        if (handler != null) {
            // give up if nothing happens within 5 seconds
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 5000L);
        }
    }

    public static final class TimeoutHandler extends BaseActivity2.ActivityHandler {

        public TimeoutHandler(FragmentActivity wnd, boolean weak) {
            super(wnd, weak);
        }

        @Override
        public final void onMessage(Message msg) {
            // Only message 100 is handled, and other codes are ignored.
            switch (msg.what) {
                case 100:
                    RewardWaitWnd wnd = (RewardWaitWnd) getActivity();
                    if (wnd != null) {
                        // timedOut is set before finishing so that onAdLoaded skips its prompt
                        // logic during teardown.
                        wnd.timedOut = true;
                        wnd.cancelAndFinish();
                    }
                    break;
            }
        }
    }

    public abstract static class RewardFragment extends RewardedAdFragment
            implements RewardedVideoDialog.Listener {
        /**
         * Built from RewardFragment itself, so every subclass shares one tag and at most one
         * prompt is found at a time.
         */
        public static final String DIALOG_TAG
                = RewardFragment.class.getName() + ".dlg";

        public abstract String getTitle();

        public abstract String getMessage();

        public abstract int getThemeId();

        @Override
        public final boolean dismissPrompt() {
            FragmentActivity wnd = null;
            Fragment frg;
            // A Fragment is never a FragmentActivity, so the fragment branch is the one taken.
            if ((Object) this instanceof FragmentActivity) {
                wnd = (FragmentActivity) (Object) this;
                frg = null;
            } else {
                frg = this;
            }
            boolean dismissed = false;
            // This is the same manager showDialog uses, so the lookup finds the dialog shown
            // there.
            FragmentManager fm = wnd != null ? wnd.getSupportFragmentManager() : frg.getParentFragmentManager();
            Fragment dialog = fm.findFragmentByTag(DIALOG_TAG);
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismiss();
                dismissed = true;
            }
            return dismissed;
        }

        @Override
        public final void onConfirm(String tag) {
            if (getActivity() == null) return;

            // The show time is stored under "_lsat" plus the unit id. The ad is taken out of the
            // loader before show, so it cannot be shown twice and onStart no longer sees a ready
            // ad.
            if (DIALOG_TAG.equals(tag)) {
                FragmentActivity hostActivity = requireActivity();
                RewardedAdManager loader = adLoader;
                RewardedAd ad = loader.rewardedAd;
                if (ad != null) {
                    if (loader.adUnitId != null) {
                        SharedPreferences.Editor editor = loader.prefs().edit();
                        editor.putLong("_lsat" + loader.adUnitId, System.currentTimeMillis());
                        PrefsUtil.apply(editor);
                    }
                    RewardedAd showAd = loader.rewardedAd;
                    loader.rewardedAd = null;
                    showAd.setFullScreenContentCallback(loader.new FullScreenCallback());
                    showAd.show(hostActivity, loader.new RewardListener());
                }
            }
        }

        @Override
        public final void onCancel(String tag) {
            // The tag is ignored: any cancel finishes a hosting RewardWaitWnd with result 2.
            FragmentActivity wnd = getActivity();
            if (wnd instanceof RewardWaitWnd) {
                ((RewardWaitWnd) wnd).cancelAndFinish();
            }
        }

        public abstract String getDescription(int resId);

        public final boolean showDialog() {
            // Returns true when a dialog with DIALOG_TAG already exists (no second one is added)
            // or when DialogUtil shows the new one. It returns false if the window is invalid or
            // showing fails. Mapping: getTitle goes to TITLE_KEY, getDescription to MESSAGE_KEY,
            // getMessage to NEUTRAL_KEY, the positive label is null, and getThemeId goes to
            // THEME_KEY.
            String title = getTitle();
            String ok = getDescription(RewardWaitWnd.dialogTitleIndex);
            String msg = getMessage();
            String cancel = getString(android.R.string.cancel);
            int requestLimit = getThemeId();
            RewardedVideoDialog dlg = new RewardedVideoDialog();
            FragmentActivity wnd;
            Fragment frg;
            if ((Object) this instanceof FragmentActivity) {
                wnd = (FragmentActivity) (Object) this;
                frg = null;
            } else {
                frg = this;
                wnd = null;
            }
            FragmentManager fm = wnd != null ? wnd.getSupportFragmentManager() : frg.getParentFragmentManager();
            Fragment dialog = fm.findFragmentByTag(DIALOG_TAG);
            if (dialog == null) {
                if (BaseAdActivity.IsWndInvalid(wnd == null ? frg.getActivity() : wnd) == false) {
                    Bundle args = new Bundle();
                    args.putString(RewardedVideoDialog.TITLE_KEY, title);
                    args.putString(RewardedVideoDialog.MESSAGE_KEY, ok);
                    args.putString(RewardedVideoDialog.POSITIVE_KEY, null);
                    args.putString(RewardedVideoDialog.NEUTRAL_KEY, msg);
                    args.putString(RewardedVideoDialog.CANCEL_KEY, cancel);
                    args.putInt(RewardedVideoDialog.THEME_KEY, requestLimit);
                    dlg.setArguments(args);
                    if (frg != null) {
                        // Makes this fragment the dialog's target so the dialog can reach it.
                        dlg.setTargetFragment(frg, 0);
                    }
                    // Not cancelable, so back presses or outside touches do not close it, and it
                    // ends through its buttons.
                    dlg.setCancelable(false);
                    if (DialogUtil.showDialog(wnd == null ? frg.getActivity() : wnd, dlg, fm, DIALOG_TAG)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

    public static abstract class AdFreeState extends RewardedAdManager {
        public Boolean enabledCache;

        /**
         * A stored time of 0 means the timestamp was never written. Offering is blocked for 10
         * minutes after the "_lart" time, one day after the "_lsadt" time and one week after the
         * "_lrt" time. Example: with a "_lsadt" time 23 hours old, curMs is below lastShowMs +
         * 86,400,000, so it returns false. The lock on RewardWaitWnd.class serializes concurrent
         * checks.
         */
        public final boolean canShowAd() {
            boolean canShowAd = false;

            synchronized (RewardWaitWnd.class) {
                long curMs = System.currentTimeMillis();
                // Uses the "_lsadt" prefix that onAdLoaded writes, here with one fixed unit id.
                long lastShowMs = prefs().getLong("_lsadtca-app-pub-0000000000000000/0000000000", 0);

                long lastRewardMs = prefs().getLong("_lartca-app-pub-0000000000000000/0000000000", 0);
                if (lastRewardMs != 0) {
                    // blocked for 10 minutes after this time
                    if (curMs < (lastRewardMs + 600000L)) {
                        return canShowAd;
                    }
                }
                if (lastShowMs != 0) {
                    if (curMs < (lastShowMs + DAY_MS)) {
                        return canShowAd;
                    }
                }

                long lastReMs = prefs().getLong("_lrtca-app-pub-0000000000000000/0000000000", 0);
                if (lastReMs != 0) {
                    if (curMs < (lastReMs + WEEK_MS)) {
                        return canShowAd;
                    }
                }

                // Reached only when no cool-down is active.
                canShowAd = true;
            }

            return canShowAd;
        }
    }
}
