/*
 * Drives the system Settings screens through the accessibility API to carry out one stored command
 * at a time: clearing one app's cache, clearing cached data, or picking a display size. The app
 * side calls the static methods to write the command, result state, error text and an enable flag
 * into the "acs" preference section, through whichever backend storageMode selects.
 * onAccessibilityEvent copies each event onto a background handler thread, where handleEvent
 * advances a step counter on each window change, sets search targets with the init methods, finds
 * the match with NodeFinder and clicks it. It then backs out with BACK presses unless turbo is
 * set, and reports progress and the result as broadcasts limited to this package.
 */
package com.lorsaza.gphone.bfont.acs;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.RotationUtil;
import unnamed.StringResLookup;
import unnamed.NodeFinder;
import unnamed.Di;
import unnamed.PrefsWriter;
import unnamed.BaseApplication;
import unnamed.Broadcasts;
import unnamed.PrefsReader;
import unnamed.ToastUtils;
import unnamed.MultiProcessPreferences;
import unnamed.DeviceFlags;
import unnamed.ErrorLogger;
import unnamed.NodeChecks;

/**
 * step, topNode and the search targets are worked on by handleEvent and its helpers on the handler
 * thread; onAccessibilityEvent on the service's main thread only reads the shared preferences,
 * checks the window, posts copies and, when a run starts, resets step and the static turbo and
 * minWait.
 */
public final class AutoAccessSrvc extends AccessibilityService {
    /**
     * Attempt count shared by findNodeWithRetry, waitForNodeRetry and performClick without a
     * finder; with 2, a failing waitForNodeRetry checks the node twice.
     */
    private static final int MAX_RETRY = 2;
    /**
     * Read from the stored wait mode when a run starts; when true, waitMillis skips every wait not
     * marked force, so only the forced waits of the init and enable checks still sleep.
     */
    private static boolean minWait;
    /**
     * True whenever the stored wait mode is non-zero; on success or failure it makes the service
     * broadcast the result at once and reset step, and windows seen with no command no longer
     * trigger goBack.
     */
    private static boolean turbo;
    /**
     * Handler message kinds: MSG_EVENT carries a live event to run at once, MSG_DELAY_EVENT a copy
     * re-run 500 ms later as a scroll-type search, and MSG_WAIT_EVENT a copy re-run after 2 or 5 s
     * as a window change.
     */
    private static final int MSG_EVENT = 0x64;
    private static final int MSG_DELAY_EVENT = 0x65;
    private static final int MSG_WAIT_EVENT = 0x66;
    /**
     * Both actions are sent only to this app's package; ACTION_FINISHED carries EXTRA_SUCCESS and
     * EXTRA_PKG, ACTION_PROGRESS_UPDATED carries EXTRA_PROGRESS_MSG.
     */
    public static final String ACTION_FINISHED = "com.lorsaza.gphone.app2sd.AutoAccessSrvc.ActionFinished";
    public static final String ACTION_PROGRESS_UPDATED = "com.lorsaza.gphone.app2sd.AutoAccessSrvc.ActionProgressUpdated";
    // where the acs preferences are stored
    private static final int MODE_PRIMARY = 1;
    private static final int MODE_SECONDARY = 2;
    private static final int MODE_NORM = 3;
    private static final int MODE_DETECT = 4;
    /**
     * Chooses the backend for every accessor below: MODE_PRIMARY and MODE_SECONDARY write with
     * commit, which is synchronous, MODE_NORM with apply, and MODE_DETECT is resolved lazily by
     * detectStorageMode. Starting at MODE_PRIMARY means detection runs only if the value is set to
     * MODE_DETECT.
     */
    private static int storageMode = MODE_PRIMARY;
    /**
     * Keys of the acs section, in order: wait mode, current command, target package, enable flag,
     * error text, result state, and the saved user rotation and auto-rotate flag.
     */
    private static final String PREF_SECTION_ACS = "acs";
    private static final String KEY_WAIT_MODE = "tm";
    private static final String KEY_CMD = "cmd";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_EA = "ea";
    private static final String KEY_ERR = "err";
    private static final String KEY_RS = "rs";
    private static final String KEY_UROT = "ur";
    private static final String KEY_DROT = "dr";
    private static final String EXTRA_PROGRESS_MSG = "pm";
    private static final String EXTRA_SUCCESS = "sc";
    private static final String EXTRA_PKG = "ap";
    /**
     * Result lifecycle: setCommand writes RS_STARTING, the first accepted event moves it to
     * RS_RUNNING, handleItemResult ends with RS_FINISHED_SUCCESS, logFailure or cancelAction with
     * RS_FINISHED_FAILED, and onServiceConnected resets it to RS_UNKNOWN.
     */
    public static final int RS_UNKNOWN = 0;
    public static final int RS_STARTING = 1;
    public static final int RS_RUNNING = 2;
    public static final int RS_FINISHED_SUCCESS = 3;
    public static final int RS_FINISHED_FAILED = 4;
    /**
     * Command codes stored under KEY_CMD. The display-size codes 6 to 10 must stay contiguous,
     * because handleEvent, clickItem and handleItemResult test them as the range
     * CMD_SET_DISPLAY_SIZE_DEFAULT to CMD_SET_DISPLAY_SIZE_LARGEST.
     */
    public static final int CMD_NONE = 1;
    public static final int CMD_CLEAR_CACHE_BTN = 2;
    public static final int CMD_CLEAR_ALL_CACHE = 3;
    public static final int CMD_ADOPTABLE_MOVE_APP_TO_SD = 4;
    public static final int CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL = 5;
    public static final int CMD_SET_DISPLAY_SIZE_DEFAULT = 6;
    public static final int CMD_SET_DISPLAY_SIZE_SMALL = 7;
    public static final int CMD_SET_DISPLAY_SIZE_LARGE = 8;
    public static final int CMD_SET_DISPLAY_SIZE_LARGER = 9;
    public static final int CMD_SET_DISPLAY_SIZE_LARGEST = 10;

    /**
     * Search criteria filled by the init methods and handed to NodeFinder.create; each init first
     * nulls all three, and clearState nulls them after every click or result.
     */
    private String targetViewId;
    private String targetText;
    private String targetClassName;
    /**
     * Number of Settings windows entered for the current command; each accepted window change adds
     * one, goBack removes one per BACK press, and its value selects which part of a command's
     * sequence runs.
     */
    private int step;
    /**
     * Scroll attempts since the last clearState; clickInScrollable refuses to go past 6.
     */
    private int scrollCount;
    private int cmd; // current cmd
    /**
     * Counter shown as #n in progress broadcasts; advanceAndWait pre-increments it.
     */
    private int progressCount;
    /**
     * Copy of the event being handled; the handler sets it only while handleEvent runs and nulls
     * it afterwards, which is why _getActiveRootNode checks it for null.
     */
    private AccessibilityEvent event;
    /**
     * Root node owned by this service for the current search; setTopNode and clearState recycle
     * the previous one. A non-null value is what lets a scroll-type event resume the search.
     */
    private AccessibilityNodeInfo topNode;
    private boolean finishPending; // broadcast the result once all steps are backed out
    /**
     * Bound to a private HandlerThread in onCreate; all step logic, including the Thread.sleep
     * waits, runs on that thread one message at a time.
     */
    private Handler handler;
    /**
     * True when the current target is a button looked up with findAlt, false for a list item
     * looked up with find; the scroll branch reads it to repeat the same kind of lookup.
     */
    private boolean clearCacheMode;

    public static boolean isSupported() {
        return true;
    }

    /**
     * Matches this service against the enabled accessibility services by comparing each id with
     * both the full and the short flattened component name, accepting either form. Any failure is
     * logged and reported as not enabled.
     */
    public static boolean isServiceEnabled(Context context) {
        final ComponentName selfComponentName = new ComponentName(context, AutoAccessSrvc.class);
        final String flatName = selfComponentName.flattenToString();
        final String shortName = selfComponentName.flattenToShortString();
        try {
            final AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            final List<AccessibilityServiceInfo> serviceInfos = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            for (final AccessibilityServiceInfo info : serviceInfos) {
                final String id = info.getId();
                if (flatName.equals(id) || shortName.equals(id))
                    return true;
            }
        } catch (final Throwable e) {
            BaseApplication.logError("is accessibility enabled", e);
        }
        return false;
    }
    /**
     * Non-zero stored wait mode means on; with no stored value the default from getDefaultWaitMode
     * applies, so a device where isSpecialWait is false counts as on with mode 2.
     */
    public static boolean isAutoAccessOn(Context context) {
        return getWaitMode(context) != 0;
    }
    /**
     * Reads KEY_WAIT_MODE from the active backend, defaulting to 0 or 2, and returns 0 when
     * storageMode matches no backend. Mode 2 is what sets minWait when a run starts.
     */
    private static int getWaitMode(Context context) {
        detectStorageMode();
        final int defVal = getDefaultWaitMode(context);
        if (storageMode == MODE_PRIMARY)
            return MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .getInt(KEY_WAIT_MODE, defVal);
        if (storageMode == MODE_SECONDARY)
            return MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .getInt(KEY_WAIT_MODE, defVal);
        else if (storageMode == MODE_NORM)
            return Di.graph.get().section(PREF_SECTION_ACS)
                    .getInt(KEY_WAIT_MODE, defVal);
        return 0;
    }
    private static int getDefaultWaitMode(Context context) {
        return DeviceFlags.isSpecialWait(context) ? 0 : 2;
    }

    public static boolean isNougatOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Order matters: the failed state and error text are written before setCommand(CMD_NONE),
     * which leaves the result state alone for CMD_NONE, so receivers of the false broadcast read
     * RS_FINISHED_FAILED.
     */
    public static void cancelAction(Context context) {
        setErrorMessage(context, "Cancelled by the user!");
        setResultState(context, RS_FINISHED_FAILED);
        // With the stored command already CMD_NONE, a later handleItemResult or logFailure on the
        // handler thread skips its own broadcast and back-out.
        setCommand(context, CMD_NONE);
        broadcastFinished(context, false);
    }
    /**
     * Logs every call, but writes KEY_CMD only when the value changes; primary and secondary
     * backends commit synchronously, MODE_NORM applies asynchronously.
     */
    public static void setCommand(Context context, int cmd) {
        final int oldCmd = getCommand(context);
        ErrorLogger.log(context, "acs srvc: " + commandName(oldCmd) + " -> " + commandName(cmd) + " for " + getTargetPackage(context));
        if (cmd != oldCmd) {
            detectStorageMode();
            if (storageMode == MODE_PRIMARY)
                MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS).edit()
                    .putInt(KEY_CMD, cmd)
                    .commit();
            else if (storageMode == MODE_SECONDARY)
                MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS).edit()
                        .putInt(KEY_CMD, cmd)
                        .commit();
            else if (storageMode == MODE_NORM)
                Di.graph.get().section(PREF_SECTION_ACS).edit()
                        .putInt(KEY_CMD, cmd)
                        .apply();
        }

        // Any real command, even one equal to the stored one, re-arms a run: the enable flag goes
        // on, the result returns to RS_STARTING and the old error is cleared, so the next accepted
        // event restarts at step 0.
        if (cmd != CMD_NONE) {
            // Multi-window and picture-in-picture are only logged; they do not stop the command.
            if (context instanceof Activity && isNougatOrNewer()) {
                final Activity activity = (Activity) context;
                if (activity.isInMultiWindowMode())
                    ErrorLogger.log(context, "** acs srvc: run in multi-window mode!");
                if (activity.isInPictureInPictureMode())
                    ErrorLogger.log(context, "** acs srvc: run in picture-in-picture mode!");
            }

            setAccessEnabled(context, true);
            setResultState(context, RS_STARTING);
            setErrorMessage(context, null);
        }

        // RS_RUNNING is set by onAccessibilityEvent() when the service gets the first event
    }
    /**
     * Returns CMD_NONE when nothing is stored or no backend matches.
     */
    public static int getCommand(Context context) {
        detectStorageMode();
        if (storageMode == MODE_PRIMARY)
            return MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .getInt(KEY_CMD, CMD_NONE);
        else if (storageMode == MODE_SECONDARY)
            return MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .getInt(KEY_CMD, CMD_NONE);
        else if (storageMode == MODE_NORM)
            return Di.graph.get().section(PREF_SECTION_ACS)
                    .getInt(KEY_CMD, CMD_NONE);
        return CMD_NONE;
    }

    /**
     * May return null, both when nothing is stored and when no backend matches; log lines and the
     * finish broadcast pass it on as is.
     */
    public static String getTargetPackage(Context context) {
        detectStorageMode();
        if (storageMode == MODE_PRIMARY)
            return MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .getString(KEY_PKG);
        else if (storageMode == MODE_SECONDARY)
            return MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .getString(KEY_PKG);
        else if (storageMode == MODE_NORM)
            return Di.graph.get().section(PREF_SECTION_ACS)
                    .getString(KEY_PKG, null);
        return null;
    }

    public static boolean isResultSuccess(Context context) {
        return getResultState(context) == RS_FINISHED_SUCCESS;
    }

    /**
     * Logs the old and new state on every call, but writes only when they differ.
     */
    private static void setResultState(Context context, int rs) {
        final int oldRs = getResultState(context);
        ErrorLogger.log(context, "acs srvc: "
                + commandName(getCommand(context))
                + ": " + resultStateName(oldRs) + " -> " + resultStateName(rs)
                + " for " + getTargetPackage(context));
        if (rs == oldRs)
            return;

        detectStorageMode();
        if (storageMode == MODE_PRIMARY) {
            MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .edit().putInt(KEY_RS, rs).commit();
        } else if (storageMode == MODE_SECONDARY) {
            MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .edit().putInt(KEY_RS, rs).commit();
        } else if (storageMode == MODE_NORM)
            Di.graph.get().section(PREF_SECTION_ACS)
                    .edit().putInt(KEY_RS, rs).apply();
    }
    /**
     * Reads KEY_RS from the active backend; RS_UNKNOWN when absent or when no backend matches.
     */
    private static int getResultState(Context context) {
        detectStorageMode();
        if (storageMode == MODE_PRIMARY)
            return MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .getInt(KEY_RS, RS_UNKNOWN);
        else if (storageMode == MODE_SECONDARY)
            return MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .getInt(KEY_RS, RS_UNKNOWN);
        else if (storageMode == MODE_NORM)
            return Di.graph.get().section(PREF_SECTION_ACS)
                    .getInt(KEY_RS, RS_UNKNOWN);
        return RS_UNKNOWN;
    }

    /**
     * Launches the system accessibility settings with request code 2 so the fragment's
     * onActivityResult sees the return; if starting it throws, a toast using bl_no_app_found is
     * shown and false is returned.
     */
    public static boolean openAccessibilitySettings(Fragment fragment) {
        try {
            final Intent it = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            fragment.startActivityForResult(it, 2);
            return true;
        } catch (Throwable e) {
            ToastUtils.showFragmentMessage(fragment, null, fragment.getString(R.string.bl_no_app_found), new ToastUtils());
        }
        return false;
    }

    /**
     * Runs on the service's main thread and does no searching itself; it filters events and hands
     * copies to the handler thread.
     */
    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // Events are ignored until setAccessEnabled has stored KEY_EA as true; the secondary
        // backend reads the flag through isEnabledFlag, and an unmatched storageMode drops the
        // event.
        detectStorageMode();
        if (storageMode == MODE_PRIMARY) {
            if (!MultiProcessPreferencesManager.primary(this, PREF_SECTION_ACS)
                    .getBoolean(KEY_EA))
                return;
        } else if (storageMode == MODE_SECONDARY) {
            if (!MultiProcessPreferencesManager.secondary(this, PREF_SECTION_ACS)
                    .isEnabledFlag(KEY_EA))
                return;
        } else if (storageMode == MODE_NORM) {
            if (!Di.graph.get().section(PREF_SECTION_ACS)
                    .getBoolean(KEY_EA, false))
                return;
        } else
            return;

        if (event == null)
            return;

        int eventType = event.getEventType();
        // The root is fetched only to confirm a usable window exists; it is recycled at once, and
        // handleEvent fetches its own root later.
        final AccessibilityNodeInfo rootNi = findWindowRoot();
        if (rootNi == null || !isValidNode(rootNi))
            return;
        recycleNode(rootNi);

        // First accepted event of a run: step restarts at 0 and turbo and minWait are read from
        // the wait mode, so changing the wait mode mid-run has no effect until the next command.
        if (getResultState(this) == RS_STARTING) {
            step = 0;
            turbo = isAutoAccessOn(this);
            minWait = getWaitMode(this) == 2;
            ErrorLogger.log(this, "acs: turbo=" + turbo + ", min wait=" + minWait);
            setResultState(this, RS_RUNNING);
        }

        // A real window change replaces any pending synthetic settle event, which would otherwise
        // re-run the same step after its delay.
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
            handler.removeMessages(MSG_WAIT_EVENT);
        // Every event, scrolls included, is queued as MSG_EVENT so handleEvent routes it by its
        // own type.
        postEvent(event, MSG_EVENT, true);
    }

    /**
     * Queues a copy to be re-run 500 ms later as a scroll-type search, used when the target is not
     * yet in the tree.
     */
    private void postDelayedEvent(AccessibilityEvent event) {
        postEvent(event, MSG_DELAY_EVENT, true);
    }
    /**
     * Keeps at most one pending settle event by removing the older one first. forceRun picks the
     * shorter 2 s delay; goBack passes false and gets 5 s.
     */
    private void postSettleEvent(AccessibilityEvent event, boolean forceRun) {
        handler.removeMessages(MSG_WAIT_EVENT);
        postEvent(event, MSG_WAIT_EVENT, forceRun);
    }
    /**
     * Every post also drops any pending MSG_DELAY_EVENT, so a newer event cancels an outstanding
     * delayed re-search.
     */
    private void postEvent(AccessibilityEvent event, int msgWhat, boolean forceRun) {
        // The copy is needed because the system recycles the original event once
        // onAccessibilityEvent returns; the handler recycles the copy after use.
        final AccessibilityEvent ev = AccessibilityEvent.obtain(event);
        handler.removeMessages(MSG_DELAY_EVENT);
        if (msgWhat == MSG_DELAY_EVENT) {
            Message msg = handler.obtainMessage(msgWhat, 0, 0, ev);
            handler.sendMessageDelayed(msg, 500);
            // advanceAndWait only announces the delay as progress; nothing sleeps here, the delay
            // belongs to the queued message.
            advanceAndWait(500);
        } else if (msgWhat == MSG_WAIT_EVENT) {
            // Example: a forced settle queues the copy 2000 ms out and reports (2000 + 500) / 1000
            // = 2 s; an unforced one waits 5000 ms and reports 5 s.
            final int totalWait = forceRun ? 2000 : 5000;
            Message msg = handler.obtainMessage(msgWhat, 0, 0, ev);
            handler.sendMessageDelayed(msg, totalWait);
            advanceAndWait(totalWait);
        } else {
            Message msg = handler.obtainMessage(msgWhat, 0, 0, ev);
            handler.sendMessage(msg);
        }
    }
    /**
     * Scrolls every scrollable node under rootNi forward and returns true if any accepted the
     * action. The caller does nothing more on true, so the search resumes only when a later
     * scroll-type event reaches handleEvent. After six calls since the last clearState it returns
     * false without scrolling.
     */
    private boolean clickInScrollable(AccessibilityNodeInfo rootNi) {
        if (scrollCount >= 6)
            return false;
        scrollCount++;
        final LinkedList<AccessibilityNodeInfo> list = new LinkedList<>();
        for (int i = 0; i < 2; i ++) {
            list.clear();
            // Nodes are collected fresh on each pass; an empty list means nothing can scroll and
            // ends the attempt with false.
            collectScrollable(rootNi, list);
            if (list.size() == 0)
                return false;
            boolean clickOk = false;
            for (AccessibilityNodeInfo ni : list) {
                final boolean ok = ni.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                // Each collected node is owned here and recycled right after its action, whatever
                // the result.
                recycleNode(ni);
                if (ok)
                    clickOk = true;
            }
            if (clickOk)
                return true;

            // The second pass is the last; after a failed first pass the code waits for rootNi to
            // validate before collecting again, and gives up if it does not.
            if (i == 1) // done
                return false;
            // wait for the ui to update
            if (waitForNode(rootNi, 1000) == false)
                return false;
        }
        return false;
    }
    /**
     * Undoes one step per call: waits 4 s on API 24 and later or 1 s before, skipped under
     * minWait, presses BACK, then queues an unforced settle event so handleEvent runs again and,
     * with the command already CMD_NONE, calls goBack for the next step. Example: success at step
     * 2 gives BACK, settle, BACK, and the second call reaches step 0 and broadcasts.
     */
    private void goBack() {
        if (step > 0) {
            --step;
            waitMillis(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 4000 : 1000, false);
            // A failed BACK is only logged; step has already been decremented either way.
            if (!performGlobalAction(GLOBAL_ACTION_BACK)) {
                ErrorLogger.log(this, "failed to perform BACK action! left " + step);
            }
            if (event != null)
                postSettleEvent(event, false);
        }
        // finishPending is set by handleItemResult and logFailure; the finish broadcast goes out
        // only once step is back to 0, or at once when the run ends with step already 0.
        if (step == 0 && finishPending) {
            finishPending = false;
            broadcastFinished(this, isResultSuccess(this));
        }
    }
    /**
     * Counts one progress tick and broadcasts it with wait as the announced delay; it does not
     * sleep.
     */
    private void advanceAndWait(int wait) {
        sendProgress(++progressCount, wait);
    }
    /**
     * Sleeps the calling thread for wait ms after announcing it as progress. Unless force is true,
     * minWait turns it into a no-op; zero or negative waits neither sleep nor tick. An interrupt
     * ends the sleep early.
     */
    private void waitMillis(int wait, boolean force) {
        if (!force && minWait)
            return;

        if (wait > 0) {
            Looper.myLooper();
            Looper.getMainLooper();
            advanceAndWait(wait);
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ignored) {
            }
        }
    }
    /**
     * Unforced variant: under minWait both checks run back to back without waiting.
     */
    private boolean waitForNode(AccessibilityNodeInfo rootNi, int waitTime) {
        return waitForNodeRetry(rootNi, waitTime, false);
    }
    /**
     * Up to MAX_RETRY rounds of wait-then-validate, with a 1000 ms pause after each failure.
     * Example: waitTime 500, tryHard false, minWait false and a node that never validates: 500 +
     * 1000 + 500 + 1000 = 3000 ms before false.
     */
    private boolean waitForNodeRetry(AccessibilityNodeInfo rootNi, int waitTime, boolean tryHard) {
        for (int i = 0; i < MAX_RETRY; i ++) {
            boolean ok = waitAndValidate(rootNi, waitTime, tryHard);
            if (ok)
                return true;
            waitMillis(1000, tryHard);
        }
        return false;
    }
    /**
     * The wait comes before the check, so the answer reflects the tree after the pause.
     */
    private boolean waitAndValidate(AccessibilityNodeInfo rootNi, int waitTime, boolean tryHard) {
        waitMillis(waitTime, tryHard);
        return isValidNode(rootNi);
    }
    /**
     * On API 18 and later validity is decided by NodeChecks.passes; on older releases every node
     * counts as valid.
     */
    private static boolean isValidNode(AccessibilityNodeInfo rootNi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (NodeChecks.passes(rootNi) == false)
                return false;
        }
        return true;
    }
    /**
     * Returns true at once when the node is already enabled. Otherwise the state is logged and: on
     * the main thread it returns true without waiting, below API 18 it sleeps a forced 10 s and
     * returns true, and otherwise it polls up to 15 times, or 30 when the stored target package
     * equals one hard-coded name.
     */
    private boolean waitUntilEnabled(AccessibilityNodeInfo nodeInfo, String desc) {
        if (!nodeInfo.isEnabled()) {
            ErrorLogger.log(this, desc + " is disabled!");
            if (Looper.myLooper() == Looper.getMainLooper())
                return true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                waitMillis(10000, true);
                return true;
            }
            // wait until the node gets enabled
            final boolean isFb = "com.facebook.katana".equals(getTargetPackage(this));
            // Each round waits at least 2000 ms forced, so 15 rounds take 30 s or more and 30
            // rounds 60 s or more; the loop stops early when the node no longer validates.
            for (int i = 0, len = isFb ? 30 : 15; i < len; i ++) {
                if (false == waitForNodeRetry(nodeInfo, 2000, true))
                    break;
                if (nodeInfo.isEnabled())
                    return true;
                // Bumps the progress number between polls, on top of the tick each forced wait
                // already sends.
                progressCount++;
            }
        }
        // After polling, or when the loop broke on an invalid node, the node's current enabled
        // state decides.
        return nodeInfo.isEnabled();
    }
    /**
     * Clicks a node already found, with no finder, so a failed click retries the same node at most
     * MAX_RETRY times.
     */
    private boolean clickByName(AccessibilityNodeInfo rootNi, String desc, String okMsg) {
        return performClick(null, rootNi, desc, okMsg);
    }
    /**
     * Returns true on every path: a click that never succeeds is assumed to have worked and a
     * forced settle event is queued so the next screen is looked at again in 2 s. A button that
     * stays disabled only records an error; the clicks are attempted anyway.
     */
    private boolean performClick(NodeFinder finder, AccessibilityNodeInfo btnNi, String desc, String okMsg) {
        boolean ret = waitUntilEnabled(btnNi, desc);
        if (!ret) {
            ErrorLogger.log(this, "wait for few seconds, " + desc + " is still disabled!");
            setErrorMessage(this, desc + " is disabled");
        }

        // With a finder, up to 10 attempts move to the next candidate via finder.next after each
        // failed click; without one, 2 attempts retry the same node after waitForNode(500) and
        // stop if it no longer validates.
        final int len = finder == null ? MAX_RETRY : 10;
        for (int i = 0; i < len; i ++) {
            ret = btnNi.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (ret) {
                // okMsg null skips the success log; clickItem always passes null.
                if (okMsg != null) {
                    ErrorLogger.log(this, okMsg);
                    ErrorLogger.log(this, " => " + nodeDesc(btnNi));
                }
                break;
            } else {
                ErrorLogger.log(this, "click [" + desc + "] error, try " + (i + 1));
                ErrorLogger.log(this, " => " + nodeDesc(btnNi));
                if (finder != null)
                    btnNi = finder.next(btnNi);
                else if (false == waitForNode(btnNi, 500))
                        break;
            }
        }
        if (!ret) {
            ErrorLogger.log(this, " => we now assume click is okay");
            ret = true;
            postSettleEvent(event, true);
        }
        return ret;
    }

    /**
     * Prefers the active window's root; on API 21 and later it falls back to scanning getWindows()
     * for the first window whose root belongs to the Settings package and returns a new root from
     * it. Exceptions are logged and give null.
     */
    private AccessibilityNodeInfo findWindowRoot() {
        AccessibilityNodeInfo rootNi = getActiveRootNode();
        if (rootNi != null)
            return rootNi;

        // try the round-about way
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                final List<AccessibilityWindowInfo> wndList = getWindows();
                if (wndList != null) {
                    AccessibilityWindowInfo targetWnd = null;
                    AccessibilityNodeInfo windowRoot;
                    for (AccessibilityWindowInfo wnd : wndList) {
                        if (wnd == null)
                            continue;
                        windowRoot = wnd.getRoot();
                        if (windowRoot != null && "com.android.settings".contentEquals(windowRoot.getPackageName())) {
                            targetWnd = wnd;
                            break;
                        }
                    }
                    if (targetWnd != null)
                        return targetWnd.getRoot();
                }
            } catch (final Exception e) {
                BaseApplication.logError(null, e);
            }
        }
        return null;
    }
    /**
     * getRootInActiveWindow failures are logged and mapped to null so findWindowRoot can try the
     * window list instead.
     */
    private AccessibilityNodeInfo getActiveRootNode() {
        try {
            return getRootInActiveWindow();
        } catch (final Exception e) {
            BaseApplication.logError(null, e);
        }
        return null;
    }
    /**
     * Example on API 18 and later: android:id/title(Storage[null]), android.widget.TextView; older
     * releases print no_id in place of the id.
     */
    private static String nodeDesc(AccessibilityNodeInfo nodeInfo) {
        final String text = nodeInfo.getText() + "[" + nodeInfo.getContentDescription() + "]";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            return nodeInfo.getViewIdResourceName() + "(" + text + "), " + nodeInfo.getClassName();
        return "no_id(" + text + "), " + nodeInfo.getClassName();
    }
    /**
     * One-second forced pause before taking the root.
     */
    private boolean initTopWindowDefault(String desc) {
        return initTopWindow(desc, 1000);
    }
    /**
     * Waits pause ms, forced, and takes a valid root through findNodeWithRetry; it becomes topNode
     * even when it has no children, but only a root with children counts as success.
     */
    private boolean initTopWindow(String desc, int pause) {
        final AccessibilityNodeInfo node = findNodeWithRetry(desc, pause);
        if (node != null) {
            setTopNode(node);
            if (topNode.getChildCount() > 0)
                return true;
            ErrorLogger.log(this, desc + ": no children of top window");
            return false;
        } else {
            ErrorLogger.log(this, desc + ": failed to get the top node!");
            return false;
        }
    }
    /**
     * Takes ownership of node; the previous topNode is recycled first.
     */
    public final void setTopNode(AccessibilityNodeInfo node) {
        if (topNode != null)
            recycleNode(topNode);
        topNode = node;
    }
    /**
     * Waits waitTime, forced, then tries twice for a valid root: a missing or invalid root waits
     * 2000 ms forced before the retry, while a null event stops at once. Example: pause 1000 and
     * no root: 1000 + 2000 + 2000 = 5000 ms, then null.
     */
    public final AccessibilityNodeInfo findNodeWithRetry(String desc, int waitTime) {
        waitMillis(waitTime, true);
        // One-slot out parameter filled by _getActiveRootNode.
        final Object[] holder = new Object[1];
        for (int i = 0; i < MAX_RETRY; i ++) {
            int ret = _getActiveRootNode(desc, holder);
            if (ret == FIND_NODE_OK) // found
                return (AccessibilityNodeInfo) holder[0];
            else if (ret == FIND_NODE_ERROR) // found but node error
                waitMillis(2000, true);
            else
                break; // not found
        }
        return null;
    }
    /**
     * Outcomes of _getActiveRootNode: FIND_NODE_NULL means no event is being handled and the
     * caller stops, FIND_NODE_ERROR means the root is missing or failed validation and the caller
     * retries.
     */
    private static final int FIND_NODE_OK = 1;
    private static final int FIND_NODE_NULL = 0;
    private static final int FIND_NODE_ERROR = -1;
    private int _getActiveRootNode(String desc, Object[] holder) {
        if (event == null) {
            ErrorLogger.log(this, desc + ": event is null!");
            holder[0] = null;
            return FIND_NODE_NULL;
        }
        final AccessibilityNodeInfo rootNi = findWindowRoot();
        if (rootNi == null) {
            ErrorLogger.log(this, desc + ": root node of active wnd is null!");
            holder[0] = null;
            return FIND_NODE_ERROR;
        }
        boolean nodeOk = isValidNode(rootNi);
        if (nodeOk) {
            holder[0] = rootNi;
            return FIND_NODE_OK;
        } else {
            holder[0] = null;
            return FIND_NODE_ERROR;
        }
    }
    /**
     * Targets the dialog's positive button by view id alone, written with a wildcard package
     * prefix and no text or class. View ids can only be read from API 18, hence the guard.
     */
    private boolean initAlertOkButton() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;

        if (!initTopWindowDefault("InitForAlertDialogOkBtn_V18"))
            return false;

        targetViewId = targetText = targetClassName = null;
        if (topNode.getChildCount() > 0) {
            targetViewId = ".*:id/button1";
        }

        if (targetViewId != null) {
            // The wait only delays; its result does not change the return value, here or in the
            // other init methods.
            waitForNodeRetry(topNode, 1000, false);
            return true;
        }
        return false;
    }
    /**
     * Targets the list title whose text is the storage_detail_cached string of the event window's
     * package; needs API 23.
     */
    private boolean initCachedDataItem() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if (!initTopWindowDefault("InitForCachedDataItem_V23"))
            return false;

        targetViewId = targetText = targetClassName = null;
        if (topNode.getChildCount() > 0) {
            targetViewId = "android:id/title";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                targetText = lookupStringRes(this, event, "storage_detail_cached");
            else
                targetText = lookupStringRes(this, event, "memory_media_cache_usage");
        }

        if (targetText != null) {
            waitForNodeRetry(topNode, 500, false);
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ErrorLogger.log(this, "failed to get string res for R.string.storage_detail_cached");
            else
                ErrorLogger.log(this, "failed to get string res for R.string.memory_media_cache_usage");
        }
        return false;
    }
    /**
     * Picks which storage entry title to search for on the current page. With
     * DeviceFlags.hasAppStorageSettings, storage_settings_for_app is used when the device is an
     * app-storage device, needs special waits, or its manufacturer is neither of two listed names,
     * otherwise storage_settings. Without it, two other listed manufacturers use storage_use and
     * the rest storage_settings.
     */
    private boolean initItemStorage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if (!initTopWindowDefault("InitForStorageItem_V23"))
            return false;

        targetViewId = targetText = targetClassName = null;
        String resName;
        if (topNode.getChildCount() > 0) {
            targetViewId = "android:id/title";
            if (DeviceFlags.hasAppStorageSettings()) {
                // By operator precedence the two manufacturer tests are AND-ed together and then
                // OR-ed with the two flags. Example: a device of the first listed manufacturer
                // with neither flag set gets storage_settings.
                if (DeviceFlags.isAppStorageDevice(this) || DeviceFlags.isSpecialWait(this)
                        || !"samsung".equalsIgnoreCase(Build.MANUFACTURER)
                        && !"huawei".equalsIgnoreCase(Build.MANUFACTURER))
                    resName = "storage_settings_for_app";
                else
                    resName = "storage_settings";
            } else if ("Realme".equalsIgnoreCase(Build.MANUFACTURER)
                    || "OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                resName = "storage_use";
            } else {
                resName = "storage_settings";
            }
            // When the chosen name is missing, storage_settings is tried as a second choice before
            // failing.
            targetText = lookupStringRes(this, event, resName);
            if (targetText == null && !resName.equals("storage_settings"))
                targetText = lookupStringRes(this, event, "storage_settings");
        } else {
            resName = "storage_settings";
        }

        if (targetText != null) {
            waitForNodeRetry(topNode, 500, false);
            return true;
        }
        ErrorLogger.log(this, "failed to get string res for R.string." + resName);
        return false;
    }
    /**
     * API 23 and later clear-cache button: an id pattern covering any button id of the Settings
     * package, plus the clear_cache_btn_text string.
     */
    private boolean initClearCacheBtnV23() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if (!initTopWindowDefault("InitForClearCacheBtn_V23"))
            return false;

        targetViewId = targetText = targetClassName = null;
        if (topNode.getChildCount() > 0) {
            targetViewId = "com\\.android\\.settings:id/.*button.*";
            targetText = lookupStringRes(this, event, "clear_cache_btn_text");
        }

        if (targetText != null) {
            waitForNodeRetry(topNode, 500, false);
            return true;
        }
        ErrorLogger.log(this, "failed to get string res for R.string.clear_cache_btn_text");
        return false;
    }
    /**
     * Clear-cache lookup without an API guard: from API 18 it matches the fixed Settings button
     * id, below that the localized button text, since view ids are only readable from API 18.
     */
    private boolean initClearCacheBtn() {
        if (!initTopWindowDefault("InitForClearCacheBtn"))
            return false;

        targetViewId = targetText = targetClassName = null;
        if (topNode.getChildCount() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                targetViewId = "com.android.settings:id/clear_cache_button";
            else
                targetText = lookupStringRes(this, event, "clear_cache_btn_text");
        }

        // Only a missing text below API 18 reaches this failure; from API 18 the id is always set
        // once the top window has children.
        if (targetViewId == null && targetText == null) {
            ErrorLogger.log(this, "failed to get string res for R.string.clear_cache_btn_text");
            return false;
        }
        waitForNodeRetry(topNode, 500, false);
        return true;
    }
    /**
     * API 23 and later target for the internal storage entry by its storage_internal title; on one
     * listed manufacturer, unless the brand is a second listed one, that vendor's own category
     * title replaces it when found.
     */
    private boolean initInternalStorageItem() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if (!initTopWindowDefault("InitForInternalStorageItem_V23"))
            return false;

        targetViewId = targetText = targetClassName = null;
        if (topNode.getChildCount() > 0) {
            targetViewId = "android:id/title";
            targetText = lookupStringRes(this, event, "storage_internal");
            if ("htc".equalsIgnoreCase(Build.MANUFACTURER)
                    && !"google".equalsIgnoreCase(Build.BRAND)) {
                final String htcText = lookupStringRes(this, event, "htc_internal_sd_card_category_title");
                if (htcText != null)
                    targetText = htcText;
            }
        }

        if (targetText != null) {
            // Waits 1000 ms here, twice the 500 ms used by the other item lookups.
            waitForNodeRetry(topNode, 1000, false);
            return true;
        }
        ErrorLogger.log(this, "failed to get string res for R.string.storage_internal");
        return false;
    }
    /**
     * Display size entry found by its screen_zoom_title text. There is no API check here;
     * handleEvent reaches it only on API 24 and later.
     */
    private boolean initDisplaySizeItem() {
        if (!initTopWindowDefault("InitForDisplaySizeItem_V24"))
            return false;

        targetViewId = targetText = targetClassName = null;
        if (topNode.getChildCount() > 0) {
            targetViewId = "android:id/title";
            targetText = lookupStringRes(this, event, "screen_zoom_title");
        }

        if (targetText != null) {
            waitForNodeRetry(topNode, 500, false);
            return true;
        }
        ErrorLogger.log(this, "failed to get string res for R.string.screen_zoom_title");
        return false;
    }
    /**
     * Waits a forced 5000 ms before taking the root, longer than any other page, then maps the
     * current cmd to its screen_zoom_summary string and requires the match to be a RadioButton.
     * Example: CMD_SET_DISPLAY_SIZE_LARGER looks up screen_zoom_summary_very_large.
     */
    private boolean initDisplaySizeOption() {
        if (!initTopWindow("_InitForDisplaySizeOption_V24", 5000))
            return false;

        targetViewId = targetText = targetClassName = null;
        String resName = null;
        if (topNode.getChildCount() > 0) {
            // cmd here is the field set by handleEvent; a non-display command leaves resName null
            // and the method fails, logging null as the name.
            switch (cmd) {
                case CMD_SET_DISPLAY_SIZE_DEFAULT:
                    resName = "screen_zoom_summary_default";
                    break;
                case CMD_SET_DISPLAY_SIZE_SMALL:
                    resName = "screen_zoom_summary_small";
                    break;
                case CMD_SET_DISPLAY_SIZE_LARGE:
                    resName = "screen_zoom_summary_large";
                    break;
                case CMD_SET_DISPLAY_SIZE_LARGER:
                    resName = "screen_zoom_summary_very_large";
                    break;
                case CMD_SET_DISPLAY_SIZE_LARGEST:
                    resName = "screen_zoom_summary_extremely_large";
                    break;
                default:
                    break;
            }
            if (resName != null) {
                targetText = lookupStringRes(this, event, resName);
                targetClassName = RadioButton.class.getName();
            }
        }

        if (targetText != null) {
            waitForNodeRetry(topNode, 500, false);
            return true;
        }
        ErrorLogger.log(this, "failed to get string res for R.string." + resName + "(screen_zoom_summary_xxx)");
        return false;
    }

    /**
     * Depth-first walk that also descends into scrollable nodes, so nested scrollables follow
     * their parent in the list. Scrollable nodes go to list and belong to the caller; all others
     * are recycled after their children are visited.
     */
    private static void collectScrollable(AccessibilityNodeInfo rootNi, LinkedList<AccessibilityNodeInfo> list) {
        for (int i = 0, count = rootNi.getChildCount(); i < count; i ++) {
            final AccessibilityNodeInfo node = NodeFinder.getChild(rootNi, i);
            if (node == null)
                continue;
            boolean added = false;
            if (node.isScrollable()) {
                added = true;
                list.add(node);
            }
            if (node.getChildCount() > 0)
                collectScrollable(node, list);
            if (!added)
                recycleNode(node);
        }
    }
    /**
     * Recycle that accepts null; exceptions, such as the IllegalStateException from recycling a
     * node twice, are swallowed so cleanup cannot break a step.
     */
    public static void recycleNode(AccessibilityNodeInfo node) {
        try {
            if (node != null)
                node.recycle();
        } catch (final Exception e) {
        }
    }
    /**
     * Clicks a list item, with the finder's further candidates as fallback, then recycles nodeInfo
     * and clears the search state, which also resets this.cmd to CMD_NONE and nulls topNode;
     * scroll-type events are therefore ignored until the next window change sets topNode again.
     * Returns false only for a command it does not know.
     */
    private boolean clickItem(NodeFinder finder, AccessibilityNodeInfo nodeInfo) {
        String desc = nodeInfo.getClassName().toString();
        int cmd = this.cmd;

        boolean ret = false;

        if (cmd == CMD_CLEAR_CACHE_BTN)
            ret = performClick(finder, nodeInfo, desc, null);
        else if (cmd == CMD_CLEAR_ALL_CACHE)
            ret = performClick(finder, nodeInfo, desc, null);
        else if (cmd == CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL || cmd == CMD_ADOPTABLE_MOVE_APP_TO_SD)
            ret = performClick(finder, nodeInfo, desc, null);
        else if (cmd >= CMD_SET_DISPLAY_SIZE_DEFAULT && cmd <= CMD_SET_DISPLAY_SIZE_LARGEST)
            ret = performClick(finder, nodeInfo, desc, null);

        recycleNode(nodeInfo);
        clearState();
        return ret;
    }
    /**
     * Finishes a command once its final target is found: clicks it where needed, records
     * RS_FINISHED_SUCCESS, sets the command to CMD_NONE and clears state. The result is then
     * broadcast at once under turbo, or after backing out otherwise. ni is null when the move
     * commands finish through the own-app branch, and they are not clicked.
     */
    private void handleItemResult(AccessibilityNodeInfo ni) {
        boolean needBack;
        // Read before clearState resets the field to CMD_NONE.
        int cmd = this.cmd;

        String msg;
        if (cmd == CMD_CLEAR_CACHE_BTN) {
            msg = "cache cleared for " + getTargetPackage(this);
            clickByName(ni, "clear cache button", msg);
            needBack = true;
        } else if (cmd == CMD_CLEAR_ALL_CACHE) {
            msg = "all cache cleared";
            // The confirmed dialog closes without opening a page, so its step is taken off the
            // count and no BACK is pressed now; the forced settle event below starts the back-out
            // from the reduced count.
            if (clickByName(ni, "clear all cache", msg))
                --step;
            needBack = false;
        } else if (cmd == CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL || cmd == CMD_ADOPTABLE_MOVE_APP_TO_SD) {
            needBack = true;
        } else if (cmd >= CMD_SET_DISPLAY_SIZE_DEFAULT && cmd <= CMD_SET_DISPLAY_SIZE_LARGEST) {
            msg = "display size changed";
            clickByName(ni, "display size option", msg);
            needBack = true;
        } else {
            needBack = true;
        }

        if (ni != null)
            recycleNode(ni);
        // Read before setCommand(CMD_NONE), so a command already cancelled by cancelAction, which
        // stored CMD_NONE and broadcast failure itself, gets no second broadcast or back-out.
        int oldCmd = getCommand(this);
        setResultState(this, RS_FINISHED_SUCCESS);
        setCommand(this, CMD_NONE);
        clearState();
        // Tells goBack to send the finish broadcast once step reaches 0.
        finishPending = true;
        if (oldCmd != CMD_NONE) {
            if (turbo) {
                broadcastFinished(this, true);
                step = 0;
                return;
            }
            // With needBack false, a forced settle event re-runs handleEvent in 2 s, and its
            // CMD_NONE path starts the back-out through goBack.
            if (needBack) {
                goBack();
            } else {
                postSettleEvent(event, true);
            }
        }
    }
    /**
     * Aborts the current command: logs what was searched for, how far scrolling got and the step,
     * dumps the top node and its subtree, then records RS_FINISHED_FAILED and CMD_NONE and backs
     * out or, under turbo, broadcasts failure at once.
     */
    private void logFailure() {
        // The stored command is used, not the field, which clickItem or clearState may already
        // have reset.
        int cmd = getCommand(this);
        final String targetPkg = getTargetPackage(this);
        String pkgDesc = targetPkg == null ? "" : " for " + targetPkg;
        String desc = commandName(cmd);
        // The log line depends on what happened: any scrolling means the target was still missing
        // after scrollCount scrolls, no criteria at all means setup failed, otherwise a plain
        // not-found.
        if (scrollCount > 0) {
            ErrorLogger.log(this, desc + " still cannot find" +
                    " (" + targetViewId + ", [" + targetText + "])" +
                    " after scroll " + scrollCount + " times" +
                    ", step:" + step + pkgDesc + ", abort!");
        } else if (targetViewId == null && targetText == null) {
            ErrorLogger.log(this, desc + " error, step:" + step + pkgDesc + ", abort!");
        } else {
            ErrorLogger.log(this, desc + " cannot find" +
                    " (" + targetViewId + ", [" + targetText + "])" +
                    ", step:" + step + pkgDesc + ", abort!");
        }

        if (event != null)
            ErrorLogger.log(this, "event: " + event.toString());
        if (topNode == null) {
            ErrorLogger.log(this, "niTop is null");
        } else {
            final StringBuilder sb = new StringBuilder();
            // The top node is logged with index -1; dumpTree then logs each descendant.
            dumpNode(this, -1, topNode, sb);
            if (topNode.getChildCount() > 0)
                dumpTree(this, topNode, sb);
        }

        setResultState(this, RS_FINISHED_FAILED);
        setCommand(this, CMD_NONE);
        clearState();
        finishPending = true;
        // A run already cancelled, with the command CMD_NONE, gets neither a broadcast nor a BACK
        // here.
        if (cmd != CMD_NONE) {
            if (turbo){
                broadcastFinished(this, false);
                step = 0;
                return;
            }
            goBack();
        }
    }
    /**
     * delaySec carries milliseconds; callers pass values such as 500, 2000 or 10000. Below 500 the
     * message is just the counter; otherwise the lowercased bl_wait string and the delay rounded
     * to whole seconds are appended. Example: idx 3, delaySec 1500 gives (1500 + 500) / 1000 = 2,
     * so "#3, " then the wait text and "2s".
     */
    private void sendProgress(int idx, int delaySec) {
        // Zero or negative counts are not broadcast.
        if (idx <= 0)
            return;
        final Intent it = new Intent(ACTION_PROGRESS_UPDATED);
        it.setPackage(getPackageName());
        String progress = delaySec < 500 ? "#" + idx :
                "#" + idx + ", " + getString(R.string.bl_wait).toLowerCase(Locale.getDefault())
                        + " " + ((delaySec + 500) / 1000) + "s";
        it.putExtra(EXTRA_PROGRESS_MSG, progress);
        Broadcasts.send(this, it);
    }
    /**
     * Carries the success flag and the stored target package, read at send time, so it must run
     * before anything clears KEY_PKG.
     */
    static void broadcastFinished(Context context, boolean success) {
        ErrorLogger.log(context, "send ACTION_FINISHED");
        final Intent it = new Intent(ACTION_FINISHED);
        it.setPackage(context.getPackageName());
        it.putExtra(EXTRA_SUCCESS, success);
        it.putExtra(EXTRA_PKG, getTargetPackage(context));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Broadcasts.send(context, it);
    }
    /**
     * Resets only the per-search state and recycles topNode; step, finishPending, progressCount
     * and clearCacheMode are kept, so backing out still knows how many BACK presses remain.
     */
    private void clearState() {
        recycleNode(topNode);

        topNode = null;
        targetViewId = null;
        targetText = null;
        targetClassName = null;
        scrollCount = 0;
        cmd = CMD_NONE;
    }

    /**
     * Resolves a string resource by name from the package and class of the event's window: first
     * the class, then the whole package, then the fallback of StringResLookup. Returns null when
     * the event has no package or nothing can be loaded.
     */
    private static String lookupStringRes(Context context, AccessibilityEvent event, String id) {
        final CharSequence pkg = event.getPackageName();
        final CharSequence actName = event.getClassName();
        if (TextUtils.isEmpty(pkg)) {
            ErrorLogger.log(context, "pkg name is null when get string res for " + id);
            return null;
        }

        final StringResLookup lookup = new StringResLookup();
        // Without a class name only the package and the fallback are tried.
        if (TextUtils.isEmpty(actName) == false) {
            if (lookup.lookupInClass(context, pkg.toString(), actName.toString())
                    || lookup.lookupInPackage(context, pkg.toString())
                    || lookup.hasFallback()) {
                // done
            } else
                return null;
        } else {
            if (lookup.lookupInPackage(context, pkg.toString())
                    || lookup.hasFallback()) {
                // done
            } else
                return null;
        }

        String ret = lookup.getString(id);
        // A window outside the Settings package falls back to the Settings package's resources; if
        // that package cannot be loaded the lookup fails outright.
        if (TextUtils.isEmpty(ret) && !"com.android.settings".equals(pkg.toString())) {
            if (lookup.lookupInPackage(context, "com.android.settings"))
                ret = lookup.getString(id);
            else
                return null;
        }
        // Last resort: when the lookup has a fallback source, the same id is asked for once more.
        if (TextUtils.isEmpty(ret) && lookup.hasFallback()) {
            ret = lookup.getString(id);
        }

        if (TextUtils.isEmpty(ret))
            ErrorLogger.log(context, lookup.packageName + "/" + lookup.className + ".string."
                    + id + " resource not found, " + pkg + "/" + actName);
        // An empty string is returned as null, so callers test a single condition.
        return ret != null && ret.length() == 0 ? null : ret;
    }

    /**
     * Log label for a command; unknown codes show as CMD_UNKNOWN followed by the number.
     */
    public static String commandName(int cmd) {
        switch (cmd) {
            case CMD_NONE: return "CMD_NONE";
            case CMD_CLEAR_CACHE_BTN: return "CMD_CLEAR_CACHE_BTN";
            case CMD_CLEAR_ALL_CACHE: return "CMD_CLEAR_ALL_CACHE";
            case CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL: return "CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL";
            case CMD_ADOPTABLE_MOVE_APP_TO_SD: return "CMD_ADOPTABLE_MOVE_APP_TO_SD";
            case CMD_SET_DISPLAY_SIZE_DEFAULT: return "CMD_SET_DISPLAY_SIZE_DEFAULT";
            case CMD_SET_DISPLAY_SIZE_SMALL: return "CMD_SET_DISPLAY_SIZE_SMALL";
            case CMD_SET_DISPLAY_SIZE_LARGE: return "CMD_SET_DISPLAY_SIZE_LARGE";
            case CMD_SET_DISPLAY_SIZE_LARGER: return "CMD_SET_DISPLAY_SIZE_LARGER";
            case CMD_SET_DISPLAY_SIZE_LARGEST: return "CMD_SET_DISPLAY_SIZE_LARGEST";
            default: return "CMD_UNKNOWN(" + cmd + ")";
        }
    }
    /**
     * Log label for a result state; unknown values keep their number.
     */
    private static String resultStateName(int result) {
        switch (result) {
            case RS_UNKNOWN: return "RS_UNKNOWN";
            case RS_STARTING: return "RS_STARTING";
            case RS_RUNNING: return "RS_RUNNING";
            case RS_FINISHED_SUCCESS: return "RS_FINISHED_SUCCESS";
            case RS_FINISHED_FAILED: return "RS_FINISHED_FAILED";
            default: return "RS_UNKNOWN(" + result + ")";
        }
    }
    /**
     * Logs every descendant depth-first; idx is the child's position within its own parent, not a
     * global index, and each child is recycled after its subtree.
     */
    private static void dumpTree(Context context, AccessibilityNodeInfo nodeInfo, StringBuilder sb) {
        AccessibilityNodeInfo node;
        for (int i = 0, count = nodeInfo.getChildCount(); i < count; i ++) {
            node = NodeFinder.getChild(nodeInfo, i);
            if (node == null)
                continue;
            dumpNode(context, i, node, sb);
            if (node.getChildCount() > 0)
                dumpTree(context, node, sb);
            recycleNode(node);
        }
    }
    /**
     * Writes one log line per node; sb is cleared first so the builder can be reused across calls.
     * Example: [0]android:id/title, Storage, android.widget.TextView, enabled, clickable. A
     * negative idx also logs the node's package as the top node.
     */
    public static void dumpNode(Context context, int idx, AccessibilityNodeInfo nodeInfo, StringBuilder sb) {
        if (idx < 0)
            ErrorLogger.log(context, "top node: " + nodeInfo.getPackageName());

        // desc
        sb.setLength(0);
        sb.append('[').append(idx).append(']');
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            sb.append(nodeInfo.getViewIdResourceName()).append(", ");
        sb.append(nodeInfo.getText());
        if (nodeInfo.getContentDescription() != null)
            sb.append('[').append(nodeInfo.getContentDescription()).append(']');
        sb.append(", ").append(nodeInfo.getClassName());
        if (nodeInfo.isEnabled())
            sb.append(", enabled");
        if (nodeInfo.isClickable())
            sb.append(", clickable");
        if (nodeInfo.isScrollable())
            sb.append(", scrollable");
        final int cc = nodeInfo.getChildCount();
        if (cc > 0)
            sb.append(", ").append(cc).append(" child");
        ErrorLogger.log(context, sb.toString());
    }

    /**
     * Only logged; a run in progress is not stopped.
     */
    @Override
    public final void onInterrupt() {
        ErrorLogger.log(this, "acs srvc: interrupted");
    }

    /**
     * On each connection the stored command is cleared and the result reset to RS_UNKNOWN, so a
     * command left from an earlier session does not resume.
     */
    @Override
    protected final void onServiceConnected() {
        ErrorLogger.log(this, "acs srvc: connected");
        setCommand(this, CMD_NONE);
        setResultState(this, RS_UNKNOWN);
        super.onServiceConnected();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ErrorLogger.log(this, "acs srvc: created");
        // A dedicated thread keeps the sleeps of waitMillis off the service's main thread, which
        // keeps receiving events meanwhile.
        final HandlerThread ht = new HandlerThread("AutoAccessSrvc");
        ht.start();
        handler = new Handler(ht.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                // Only the three known message kinds are handled; each carries a copied event in
                // obj.
                if (msg.what != MSG_EVENT && msg.what != MSG_DELAY_EVENT && msg.what != MSG_WAIT_EVENT)
                    return;
                AccessibilityEvent ev = (AccessibilityEvent) msg.obj;
                if (ev != null) {
                    // event is visible to the helpers only for the duration of handleEvent, then
                    // cleared and the copy recycled; exceptions from recycling are ignored.
                    event = ev;
                    handleEvent(msg.what);
                    event = null;
                    try {
                        ev.recycle();
                    } catch (final Exception ignored) {
                    }
                }
            }
        };
    }

    /**
     * Core step logic, run on the handler thread. A MSG_DELAY_EVENT is treated as a scroll,
     * resuming the search on the current page; a MSG_WAIT_EVENT as a window change, running the
     * window handling again; a MSG_EVENT keeps its real type. Other event types pass through
     * without effect.
     */
    private void handleEvent(int eventWhat) {
        boolean wndChanged = eventWhat == MSG_WAIT_EVENT;
        boolean doClick = eventWhat == MSG_DELAY_EVENT;
        int eventType = doClick ? AccessibilityEvent.TYPE_VIEW_SCROLLED
                : (wndChanged ? AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                    : event.getEventType());
        // progressCount is the running progress counter sent in progress broadcasts. It restarts at
        // 0 only when no step is in progress.
        if (step == 0)
            progressCount = 0;
        else
            advanceAndWait(0);
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // do/while(false) gives one block that break leaves on success or deferral; reaching
            // its end means the step failed and logFailure runs.
            do {
                // Each window change starts a fresh search; step is kept.
                clearState();
                CharSequence wndPkgName = event.getPackageName();
                // An event without a package is ignored.
                if (wndPkgName == null) {
                    // strange, do nothing
                    break;
                } else if (wndPkgName.equals("com.android.settings")
                        || !wndPkgName.equals(getPackageName())) {
                    // Reached for Settings and for any package other than this app's own; the
                    // command is read from storage again because clearState reset the field.
                    cmd = getCommand(this);
                    // With no command this is the back-out path: goBack presses the next BACK, or
                    // at step 0 only completes a pending finish; under turbo it is skipped.
                    if (cmd == CMD_NONE) {
                        if (!turbo)
                            goBack();
                        break;
                    }
                    // Each accepted window moves to the next step; step 1 is the first window
                    // handled after the run started.
                    ++step;

                    // err stays true unless a branch succeeds or defers to a later event, so any
                    // step number a command does not handle aborts.
                    boolean err = true;
                    if (cmd == CMD_CLEAR_CACHE_BTN) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // API 23 and later: step 1 clicks the storage entry, step 2 the
                            // clear-cache button on the page it opens.
                            if (step == 1) {
                                boolean itemOk = initItemStorage();
                                if (itemOk) {
                                    final NodeFinder finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                    clearCacheMode = false;
                                    final AccessibilityNodeInfo itemNi = finder.find();
                                    if (itemNi != null) {
                                        err = !clickItem(finder, itemNi);
                                        if (err)
                                            setErrorMessage(this, "Failed to click [Storage] item");
                                    } else {
                                        // wait for the page to be updated
                                        postDelayedEvent(event);
                                        // Target not yet in the tree: a scroll-type search is
                                        // queued for 500 ms later, keeping topNode and the
                                        // criteria for it.
                                        err = false;
                                    }
                                } else {
                                    err = true;
                                    setErrorMessage(this, "Failed to init [Storage]");
                                }
                            } else if (step == 2) {
                                boolean btnOk = initClearCacheBtnV23();
                                if (btnOk) {
                                    final NodeFinder finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                    clearCacheMode = true;
                                    // findAlt is the lookup used for buttons; clearCacheMode
                                    // records that choice for the scroll branch.
                                    final AccessibilityNodeInfo btnNi = finder.findAlt();
                                    if (btnNi != null)
                                        handleItemResult(btnNi);
                                    else
                                        postDelayedEvent(event);
                                    err = false;
                                } else {
                                    err = true;
                                    setErrorMessage(this, "Failed to init [Clear cache]");
                                }
                            }
                        } else {
                            // Before API 23 the clear-cache button is searched on whatever
                            // Settings window arrives, at any step.
                            boolean btnOk = initClearCacheBtn();
                            if (btnOk) {
                                final NodeFinder finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                clearCacheMode = true;
                                final AccessibilityNodeInfo btnNi = finder.findAlt();
                                if (btnNi != null)
                                    handleItemResult(btnNi);
                                else
                                    postDelayedEvent(event);
                                err = false;
                            } else {
                                err = true;
                                setErrorMessage(this, "Failed to init [Clear cache]");
                            }
                        }
                    } else if (cmd == CMD_CLEAR_ALL_CACHE) {
                        // API 23 and later: step 1 opens Internal storage, or if that entry is
                        // absent clicks Cached data directly; step 2 confirms the dialog or, with
                        // no dialog button found, clicks Cached data; step 3 confirms the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (step == 1) {
                                boolean itemOk = initInternalStorageItem();
                                if (itemOk) {
                                    final NodeFinder finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                    clearCacheMode = false;
                                    final AccessibilityNodeInfo itemNi = finder.find();
                                    if (itemNi != null) {
                                        // A successful click also queues a forced settle event, so
                                        // the window handling runs again within 2 s even if no
                                        // real window change arrives.
                                        err = !clickItem(finder, itemNi);
                                        if (err)
                                            setErrorMessage(this, "Failed to click [Internal storage] item");
                                        else
                                            postSettleEvent(event, true);
                                    } else {
                                        // Internal storage not found on this page: the Cached data
                                        // entry is tried instead, on the same step.
                                        itemOk = initCachedDataItem();
                                        if (itemOk) {
                                            final NodeFinder finder3 = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                            clearCacheMode = false;
                                            final AccessibilityNodeInfo itemNi3 = finder3.find();
                                            if (itemNi3 != null) {
                                                err = !clickItem(finder3, itemNi3);
                                                if (err)
                                                    setErrorMessage(this, "Failed to click [Cached data] item");
                                            } else {
                                                // wait for the page to be updated
                                                postDelayedEvent(event);
                                                err = false;
                                            }
                                        } else {
                                            err = true;
                                            setErrorMessage(this, "Failed to init [Cached data]");
                                        }
                                    }
                                } else {
                                    err = true;
                                    setErrorMessage(this, "Failed to init [Internal storage]");
                                }
                            } else if (step == 2) {
                                // The dialog's positive button is tried first; without it the
                                // Cached data entry is the fallback.
                                boolean btnOk = initAlertOkButton();
                                if (btnOk) {
                                    final NodeFinder finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                    clearCacheMode = true;
                                    final AccessibilityNodeInfo btnNi = finder.findAlt();
                                    if (btnNi != null) {
                                        handleItemResult(btnNi);
                                        err = false;
                                    } else {
                                        boolean itemOk = initCachedDataItem();
                                        if (itemOk) {
                                            final NodeFinder finder3 = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                            clearCacheMode = false;
                                            final AccessibilityNodeInfo itemNi3 = finder3.find();
                                            if (itemNi3 != null) {
                                                err = !clickItem(finder3, itemNi3);
                                                if (err)
                                                    setErrorMessage(this, "Failed to click [Cached data] item");
                                            } else {
                                                // wait for the page to be updated
                                                postDelayedEvent(event);
                                                err = false;
                                            }
                                        } else {
                                            err = true;
                                            setErrorMessage(this, "Failed to init [Cached data]");
                                        }
                                    }
                                } else {
                                    err = true;
                                    setErrorMessage(this, "Failed to init alert ok button");
                                }
                            } else if (step == 3) {
                                boolean btnOk = initAlertOkButton();
                                if (btnOk) {
                                    final NodeFinder finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                    clearCacheMode = true;
                                    final AccessibilityNodeInfo btnNi = finder.findAlt();
                                    if (btnNi != null) {
                                        handleItemResult(btnNi);
                                        err = false;
                                    } else {
                                        setErrorMessage(this, "Failed to click alert ok button");
                                        err = true;
                                    }
                                } else {
                                    err = true;
                                    setErrorMessage(this, "Failed to init alert ok button");
                                }
                            }
                        }
                    } else if (cmd == CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL || cmd == CMD_ADOPTABLE_MOVE_APP_TO_SD) {
                        if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                                && "zte".equalsIgnoreCase(Build.BRAND)
                                && !Build.MODEL.contains("A462"))) {
                            ErrorLogger.log(this, "call _Handle_CMD_ADOPTABLE_MOVE_APP() illegally");
                        }
                    } else if (cmd >= CMD_SET_DISPLAY_SIZE_DEFAULT && cmd <= CMD_SET_DISPLAY_SIZE_LARGEST) {
                        // Display size needs API 24; step 1 opens the Display size entry, step 2
                        // picks the radio option for the command.
                        if (isNougatOrNewer()) {
                            if (step == 1) {
                                boolean itemOk = initDisplaySizeItem();
                                if (itemOk) {
                                    final NodeFinder finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                                    clearCacheMode = false;
                                    final AccessibilityNodeInfo itemNi = finder.find();
                                    if (itemNi != null) {
                                        err = !clickItem(finder, itemNi);
                                        if (err) {
                                            setErrorMessage(this, "Failed to click [Display size] item");
                                        } else {
                                            postSettleEvent(event, true);
                                        }
                                    } else {
                                        // wait for the page to be updated
                                        postDelayedEvent(event);
                                        err = false;
                                    }
                                } else {
                                    // A failed init at step 1 is not treated as an error: the
                                    // handler simply waits for another event.
                                    err = false;
                                }
                            } else if (step == 2) {
                                boolean btnOk = initDisplaySizeOption();
                                if (btnOk) {
                                    final NodeFinder finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, false);
                                    clearCacheMode = true;
                                    final AccessibilityNodeInfo btnNi = finder.findAlt();
                                    if (btnNi != null) {
                                        handleItemResult(btnNi);
                                        err = false;
                                    } else {
                                        err = true;
                                        setErrorMessage(this, "Failed to find [Display size option] item");
                                    }
                                } else {
                                    err = true;
                                    setErrorMessage(this, "Failed to init [Display size option]");
                                }
                            }
                        } else
                            err = true;
                    } else {
                        ErrorLogger.log(this, "unhandled " + commandName(cmd) + ", abort!");
                    }

                    // Success or deferral leaves the block; otherwise control drops to logFailure
                    // below.
                    if (!err)
                        break;
                } else if (wndPkgName.equals(getPackageName())) {
                    // This app's own window came to the front.
                    cmd = getCommand(this);
                    // No command but steps outstanding: the window is this app's own, so the step
                    // count is reset without logging a failure.
                    if (cmd == CMD_NONE && step > 0) {
                        step = 0;
                        break;
                    }
                    // Move commands on API 25 and later count as finished once this app comes back
                    // after at least four steps: success if no error text was stored, otherwise
                    // the failure path below.
                    if ((cmd == CMD_ADOPTABLE_MOVE_APP_TO_SD || cmd == CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL)
                            && Build.VERSION.SDK_INT > Build.VERSION_CODES.N && step >= 4) {
                        step = 0;
                        if (getErrorMessage(this) == null) {
                            handleItemResult(null);
                            break;
                        }
                    } else
                        break;
                } else {
                    if (getCommand(this) == CMD_NONE) {
                        if (!turbo)
                            goBack();
                        break;
                    }
                    if (step > 0) {
                        ErrorLogger.log(this, "user switch to [" + wndPkgName + "], abort!");
                        setErrorMessage(this, "user switch to [" + wndPkgName + "]");
                        step = 0;
                    } else
                        break;
                }

                // clear data process error, return to safe state
                logFailure();
            } while (false);
        } else if (eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            // Resumes a search only while topNode marks one in progress; the top window is read
            // again because the tree changed after scrolling or waiting.
            if (topNode != null && initTopWindowDefault("_Handle_TYPE_VIEW_SCROLLED")) {
                final int cmd = this.cmd;
                AccessibilityNodeInfo refNi = null;
                NodeFinder finder = null;
                if (cmd == CMD_CLEAR_CACHE_BTN || cmd == CMD_CLEAR_ALL_CACHE
                        || cmd == CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL
                        || cmd == CMD_ADOPTABLE_MOVE_APP_TO_SD
                        || (cmd >= CMD_SET_DISPLAY_SIZE_DEFAULT && cmd <= CMD_SET_DISPLAY_SIZE_LARGEST)) {
                    finder = NodeFinder.create(this, step, topNode, targetViewId, targetText, targetClassName, true);
                    // Repeats the same kind of lookup the window handler chose for this target.
                    if (clearCacheMode)
                        refNi = finder.findAlt();
                    else
                        refNi = finder.find();
                }
                if (refNi != null) {
                    if (cmd == CMD_CLEAR_CACHE_BTN) {
                        // On API 23 and later at step 1 of clear-cache the match is the storage
                        // entry, which is clicked; otherwise it is the final button and ends the
                        // command.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && step == 1){
                            clickItem(finder, refNi);
                        } else
                            handleItemResult(refNi);
                    } else if (cmd == CMD_CLEAR_ALL_CACHE) {
                        clickItem(finder, refNi);
                    } else if (cmd == CMD_ADOPTABLE_MOVE_APP_TO_INTERNAL || cmd == CMD_ADOPTABLE_MOVE_APP_TO_SD) {
                        clickItem(finder, refNi);
                    } else if (cmd >= CMD_SET_DISPLAY_SIZE_DEFAULT && cmd <= CMD_SET_DISPLAY_SIZE_LARGEST) {
                        clickItem(finder, refNi);
                    }
                } else if (!clickInScrollable(topNode)) {
                    // Nothing found and nothing left to scroll: the error names the missing target
                    // when one was set, then the command aborts.
                    if (targetViewId != null || targetText != null)
                        setErrorMessage(this, "Failed to find (" + targetViewId + ", [" + targetText + "])");
                    // clear data process error, return to safe state
                    logFailure();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        ErrorLogger.log(this, "acs srvc: destroyed");
        // Pending copied events are dropped and the handler thread's looper is stopped, ending the
        // thread.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        ErrorLogger.log(this, "acs srvc: unbind, it=" + (intent == null ? "null" : intent.toString()));
        return super.onUnbind(intent);
    }
    @Override
    public final void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Puts back the rotation settings saved by saveRotation, then marks them as used. A stored dr
     * of -1 means nothing was saved, so nothing is changed.
     */
    static void restoreRotation(Context context) {
        int ur = -1, dr = -1;
        detectStorageMode();
        if (storageMode == MODE_PRIMARY) {
            final MultiProcessPreferences.ProcessReader reader = MultiProcessPreferencesManager
                    .primary(context, PREF_SECTION_ACS);
            ur = reader.getInt(KEY_UROT, -1);
            dr = reader.getInt(KEY_DROT, -1);
        } else if (storageMode == MODE_SECONDARY) {
            final MultiProcessPreferences.ProcessReaderAlt reader = MultiProcessPreferencesManager
                    .secondary(context, PREF_SECTION_ACS);
            ur = reader.getInt(KEY_UROT, -1);
            dr = reader.getInt(KEY_DROT, -1);
        } else if (storageMode == MODE_NORM) {
            final PrefsReader reader = Di.graph.get().section(PREF_SECTION_ACS);
            ur = reader.getInt(KEY_UROT, -1);
            dr = reader.getInt(KEY_DROT, -1);
        }
        if (dr == -1)
            return;

        final ContentResolver cr = context.getContentResolver();
        try {
            // Auto-rotate is restored as on only for a stored 1; any other value turns it off.
            Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, dr == 1 ? 1 : 0);
            ErrorLogger.log(context, "restore ACCELEROMETER_ROTATION to " + (dr == 0 ? "LOCK" : "AUTO"));
        } catch (Exception e) {
            BaseApplication.logError("restore ACCELEROMETER_ROTATION", e);
        }

        // User rotation is written back only when one was read at save time; -1 means it was not
        // available.
        if (ur >= 0) {
            try {
                Settings.System.putInt(cr, Settings.System.USER_ROTATION, ur);
                ErrorLogger.log(context, "restore USER_ROTATION to " + RotationUtil.toName(ur));
            } catch (Exception e) {
                BaseApplication.logError("restore USER_ROTATION", e);
            }
        }

        // Both values go back to -1 so a second call changes nothing.
        detectStorageMode();
        if (storageMode == MODE_PRIMARY) {
            MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .edit().putInt(KEY_UROT, -1)
                    .putInt(KEY_DROT, -1)
                    .commit();
        } else if (storageMode == MODE_SECONDARY) {
            MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .edit().putInt(KEY_UROT, -1)
                    .putInt(KEY_DROT, -1)
                    .commit();
        } else if (storageMode == MODE_NORM) {
            Di.graph.get().section(PREF_SECTION_ACS).edit()
                    .putInt(KEY_UROT, -1)
                    .putInt(KEY_DROT, -1)
                    .apply();
        }
    }
    /**
     * Saves the rotation settings, then pins the screen: USER_ROTATION is set from
     * RotationUtil.getUserRotation and auto-rotate is switched off, which fixes the orientation to
     * USER_ROTATION until restoreRotation runs. Nothing is saved or changed when auto-rotate is
     * already off.
     */
    static void saveRotation(Context context) {
        final ContentResolver cr = context.getContentResolver();
        // A missing setting reads as 0, meaning off.
        boolean ar = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
        if (!ar)
            return; // no need to save/restore
        // Stays -1 when USER_ROTATION has never been set; restoreRotation then leaves it alone.
        int ur = -1;
        try {
            ur = Settings.System.getInt(cr, Settings.System.USER_ROTATION);
        } catch (Settings.SettingNotFoundException ignored) {
        } catch (Exception e) {
            BaseApplication.logError("get USER_ROTATION", e);
        }
        // Saved before anything is changed, so restore sees the original values; ar is true at
        // this point, so KEY_DROT is always stored as 1.
        detectStorageMode();
        if (storageMode == MODE_PRIMARY) {
            MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .edit().putInt(KEY_UROT, ur)
                    .putInt(KEY_DROT, ar ? 1 : 0)
                    .commit();
        } else if (storageMode == MODE_SECONDARY) {
            MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .edit().putInt(KEY_UROT, ur)
                    .putInt(KEY_DROT, ar ? 1 : 0)
                    .commit();
        } else if (storageMode == MODE_NORM) {
            Di.graph.get().section(PREF_SECTION_ACS).edit()
                    .putInt(KEY_UROT, ur)
                    .putInt(KEY_DROT, ar ? 1 : 0)
                    .apply();
        }

        // Writes to Settings.System need the WRITE_SETTINGS permission; failures are only logged
        // and the next change is still tried.
        try {
            ur = RotationUtil.getUserRotation(context);
            Settings.System.putInt(cr, Settings.System.USER_ROTATION, ur);
            ErrorLogger.log(context, "set USER_ROTATION to " + RotationUtil.toName(ur));
        } catch (Exception e) {
            BaseApplication.logError("set USER_ROTATION", e);
        }

        try {
            Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
            ErrorLogger.log(context, "disable ACCELEROMETER_ROTATION");
        } catch (Exception e) {
            BaseApplication.logError("set ACCELEROMETER_ROTATION", e);
        }
    }
    /**
     * Writes KEY_EA, the gate checked by onAccessibilityEvent; setCommand turns it on for each new
     * command.
     */
    static void setAccessEnabled(Context context, boolean en) {
        detectStorageMode();
        if (storageMode == MODE_PRIMARY)
            MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .edit().putBoolean(KEY_EA, en)
                    .commit();
        else if (storageMode == MODE_SECONDARY)
            MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .edit().putBoolean(KEY_EA, en)
                    .commit();
        else if (storageMode == MODE_NORM)
            Di.graph.get().section(PREF_SECTION_ACS).edit()
                    .putBoolean(KEY_EA, en)
                    .apply();
    }
    /**
     * Null or empty text removes KEY_ERR; any non-null text is logged first, even when empty.
     */
    private static void setErrorMessage(Context context, String err) {
        if (err != null)
            ErrorLogger.log(context, "acs srvc: error, " + err);
        detectStorageMode();
        if (storageMode == MODE_PRIMARY) {
            final MultiProcessPreferences.ProcessReader.ProcessEditor editor = MultiProcessPreferencesManager
                    .primary(context, PREF_SECTION_ACS).edit();
            if (TextUtils.isEmpty(err)) {
                // delete err
                editor.remove(KEY_ERR);
            } else
                editor.putString(KEY_ERR, err);
            editor.commit();
        } else if (storageMode == MODE_SECONDARY) {
            final PrefsWriter.Editor editor = MultiProcessPreferencesManager
                    .secondary(context, PREF_SECTION_ACS).edit();
            if (TextUtils.isEmpty(err)) {
                // delete err
                editor.remove(KEY_ERR);
            } else
                editor.putString(KEY_ERR, err);
            editor.commit();
        } else if (storageMode == MODE_NORM) {
            final PrefsWriter.Editor editor = Di.graph.get().section(PREF_SECTION_ACS).edit();
            if (TextUtils.isEmpty(err)) {
                // delete err
                editor.remove(KEY_ERR);
            } else
                editor.putString(KEY_ERR, err);
            editor.apply();
        }
    }
    /**
     * Returns the stored error text or null; the own-app branch of handleEvent treats null as
     * success for the move commands.
     */
    public static String getErrorMessage(Context context) {
        detectStorageMode();
        if (storageMode == MODE_PRIMARY)
            return MultiProcessPreferencesManager.primary(context, PREF_SECTION_ACS)
                    .getString(KEY_ERR);
        else if (storageMode == MODE_SECONDARY)
            return MultiProcessPreferencesManager.secondary(context, PREF_SECTION_ACS)
                    .getString(KEY_ERR);
        else if (storageMode == MODE_NORM)
            return Di.graph.get().section(PREF_SECTION_ACS)
                    .getString(KEY_ERR, null);
        return null;
    }

    /**
     * Called at the start of every accessor. Only MODE_DETECT triggers a check: it becomes
     * MODE_NORM when the MODE_NORM section reports isReady, otherwise MODE_PRIMARY, and the choice
     * then holds for the rest of the process.
     */
    private static void detectStorageMode() {
        if (storageMode == MODE_DETECT) {
            if (Di.graph.get().section(PREF_SECTION_ACS).isReady())
                storageMode = MODE_NORM;
            else
                storageMode = MODE_PRIMARY;
        }
    }
}
