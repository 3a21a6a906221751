/*
 * Abstract Activity base that drives an AdHost, made by the subclass in onCreate, through the
 * activity lifecycle: it pauses the ads in onPause, resumes them in onResume and destroys them in
 * onDestroy. Post and PostDelayed run Task2 work on one shared Handler, but only while the
 * activity is not destroyed and BaseAdActivity.IsWndInvalid does not report the window invalid.
 * onDestroy clears everything still queued on that handler. Each override configuration gets its
 * locale from LocaleManager before the framework uses it. The nested handlers hold their activity
 * or fragment weakly, so queued messages do not keep it alive, and they can post a delayed
 * startActivityForResult.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BaseActivity2 extends Activity implements ActivityPoster {
    /**
     * True below API level 26; here it only gates fixPreOreoWindow.
     */
    public static final boolean isPreOreo = Build.VERSION.SDK_INT < 26;
    /**
     * Set in onDestroy after super.onDestroy; once it is true, Post and PostDelayed drop their
     * tasks.
     */
    public boolean destroyed;
    /**
     * Set by onEnterAnimationComplete, by onStop, and by onResume when the activity was restored;
     * nothing here resets it to false.
     */
    public boolean entered;
    /**
     * Bound to the looper of the thread that constructs the activity; it carries every Post and
     * PostDelayed task, and onDestroy empties it.
     */
    public final Handler handler = new Handler();
    /**
     * Recorded in onCreate before super.onCreate, so that onResume can mark a restored activity as
     * entered.
     */
    public boolean hasSavedState;
    /**
     * Created in onCreate and nulled in onDestroy; every use checks for null, so callbacks with no
     * helper skip the ad calls.
     */
    public AdHost lifecycleHelper;
    /**
     * True only between onResume and onPause.
     */
    public boolean resumed;

    /**
     * Adds itself to the owner's lifecycle in its constructor, so creating it is enough; on
     * onDestroy it releases the handler, and every other event does nothing.
     */
    public static final class LifecycleHandlerCleaner implements DefaultLifecycleObserver {
        public final ActivityHandler handler;

        public LifecycleHandlerCleaner(LifecycleOwner lifecycleOwner, ActivityHandler activityHandler) {
            this.handler = activityHandler;
            lifecycleOwner.getLifecycle().addObserver(this);
        }

        @Override // androidx.lifecycle.DefaultLifecycleObserver
        public final void onCreate(LifecycleOwner lifecycleOwner) {
        }

        @Override // androidx.lifecycle.DefaultLifecycleObserver
        public final void onStart(LifecycleOwner lifecycleOwner) {
        }

        @Override // androidx.lifecycle.DefaultLifecycleObserver
        public final void onResume(LifecycleOwner lifecycleOwner) {
        }

        @Override // androidx.lifecycle.DefaultLifecycleObserver
        public final void onDestroy(LifecycleOwner lifecycleOwner) {
            // Drops all pending messages and the weak reference, so nothing queued runs against a
            // destroyed owner.
            this.handler.release();
        }

        @Override // androidx.lifecycle.DefaultLifecycleObserver
        public final void onStop(LifecycleOwner lifecycleOwner) {
        }
    }

    /**
     * Handler that keeps its owner only through activityRef, a weak reference; message codes above
     * 1048575 are reserved for internal use, and lower codes go to onMessage.
     */
    public static class ActivityHandler extends Handler {
        /**
         * Holds either an Activity or a Fragment; it is null when built with only a looper, or
         * after release.
         */
        public WeakReference<Object> activityRef;

        public ActivityHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public final void dispatchMessage(Message msg) {
            Runnable callback = msg.getCallback();
            if (callback instanceof ObjectTask) {
                ((ObjectTask) callback).runWith(msg.obj);
            } else if (callback instanceof HandlerTask) {
                ((HandlerTask) callback).runOnHandler();
            } else {
                super.dispatchMessage(msg);
            }
        }

        /**
         * An Activity is returned directly and a Fragment resolves to its host, which can itself
         * be null; an unset or cleared reference, or one holding another type, gives null.
         */
        public final Activity getActivity() {
            Reference<Object> reference = this.activityRef;
            Object obj = null;
            if (reference == null) {
                return null;
            }
            Object obj2 = reference.get();
            if (obj2 == null) {
                return null;
            }
            if (obj2 instanceof Activity) {
                return (Activity) obj2;
            }
            if (obj2 instanceof Fragment) {
                obj = ((Fragment) obj2).getActivity();
            }
            return (Activity) obj;
        }

        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            int what = msg.what;
            // Codes above 1048575 act only when bit 1048576 is set: 1048576 starts the Intent in
            // obj, while 2097152 is above the limit but lacks that bit, so it is dropped silently.
            if (what > 1048575) {
                if ((what & 1048576) == 1048576) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Object object = msg.obj;
                        if (object instanceof Intent) {
                            // arg1 is the request code; postStartActivity passes -1, which
                            // launches without expecting a result.
                            activity.startActivityForResult((Intent) object, msg.arg1);
                        }
                    }
                }
            } else {
                onMessage(msg);
            }
        }

        @Override // android.os.Handler
        public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        // Messages below the internal range are handled by subclasses
        public void onMessage(Message msg) {
            // The default throws NullPointerException, so any subclass that receives codes at or
            // below 1048575 must override this.
            throw null;
        }

        /**
         * Does nothing without an owner reference; removing the pending start first means repeated
         * calls within 100 ms launch only the last Intent.
         */
        public final void postStartActivity(Intent intent) {
            if (this.activityRef == null) {
                return;
            }
            removeMessages(1048576);
            sendMessageDelayed(obtainMessage(1048576, -1, 0, intent), 100L);
        }

        public void release() {
            removeCallbacksAndMessages(null);
            WeakReference<Object> weakReference = this.activityRef;
            if (weakReference == null) {
                return;
            }
            weakReference.clear();
            this.activityRef = null;
        }

        /**
         * Always uses the main looper; when z is true the handler releases itself on the
         * activity's onDestroy, and otherwise the caller has to call release.
         */
        public ActivityHandler(FragmentActivity fragmentActivity, boolean z) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(fragmentActivity);
            if (!z) {
                return;
            }
            new LifecycleHandlerCleaner(fragmentActivity, this);
        }
    }

    /**
     * ActivityHandler that holds a fragment weakly; getActivity() gives the fragment's host.
     */
    public static class FragmentHandler extends ActivityHandler {
        /**
         * Registers no lifecycle observer, so nothing here calls release for it.
         */
        public FragmentHandler(Fragment fragment) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(fragment);
        }

        /**
         * Returns null when the reference is unset or cleared, or when it holds something other
         * than a Fragment.
         */
        public final Fragment getFragment() {
            WeakReference<Object> reference = this.activityRef;
            Object obj = reference == null ? null : reference.get();
            return obj instanceof Fragment ? (Fragment) obj : null;
        }
    }

    /**
     * Reads windowIsTranslucent from the current theme, with false as the default.
     */
    public static void applyTranslucency(Activity activity) {
        // Only translucent themes get a
        // transparent status bar.
        if (!ColorUtils.resolveBoolean(activity, android.R.attr.windowIsTranslucent, false)) {
            return;
        }
        // Colour 0 is fully transparent ARGB.
        SystemBarHelper.setStatusBarColor(activity, 0);
    }

    /**
     * Looks first in the window's decor view; if that lookup fails with anything other than
     * ClassCastException, it falls back to Activity.findViewById.
     */
    public static <E extends View> E findContentView(Activity activity) {
        E e;
        try {
            View decorView = activity.getWindow().getDecorView();
            View originalElement = decorView;
            if (originalElement != null) {
                // The cast is unchecked here, so a wrong E fails
                // later at the caller.
                View rawView = originalElement.findViewById(android.R.id.content);
                e = (E) rawView;
            } else {
                e = null;
            }
            // A null view from the decor view also falls through to the fallback lookup.
            if (e != null) {
                return e;
            }
        } catch (ClassCastException e2) {
            throw e2;
        } catch (Throwable unused) {
        }
        return (E) activity.findViewById(android.R.id.content);
    }

    public static void fixPreOreoWindow() {
        if (!isPreOreo) {
            return;
        }
        BaseApplication.getInstance();
    }

    /**
     * Reads this activity's own manifest entry and sets the title only when that entry has a
     * non-zero label resource; any lookup failure is swallowed and leaves the title unchanged.
     */
    public static void applyLabelTitle(Activity activity) {
        try {
            ActivityInfo activityInfo = activity.getPackageManager()
                    .getActivityInfo(new ComponentName(activity, activity.getClass()), 0);
            if (activityInfo != null) {
                int i = activityInfo.labelRes;
                if (i != 0) {
                    activity.setTitle(i);
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void Post(Task2 task2) {
        if (this.destroyed || BaseAdActivity.IsWndInvalid(this)) {
            return;
        }
        this.handler.post(task2);
    }

    @Override
    public final void PostDelayed(Task2 task2, long delay) {
        if (this.destroyed || BaseAdActivity.IsWndInvalid(this)) {
            return;
        }
        this.handler.postDelayed(task2, delay);
    }

    /**
     * Called once from onCreate, after ActivityHelper.initActivity; it may return null, and then
     * every ad call is skipped.
     */
    public abstract AdHost createLifecycleHelper();

    @Override // android.view.ContextThemeWrapper
    public final void applyOverrideConfiguration(Configuration configuration) {
        LocaleManager.updateConfigurationLocale(configuration);
        super.applyOverrideConfiguration(configuration);
    }

    @Override // android.view.ContextThemeWrapper, android.content.ContextWrapper
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Must follow super.attachBaseContext and come before any resource access, because the
        // framework rejects override configurations once resources are in use.
        applyOverrideConfiguration(LocaleManager.copyDefaultConfiguration());
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        this.hasSavedState = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        ActivityHelper.initActivity(this);
        this.lifecycleHelper = createLifecycleHelper();
        applyLabelTitle(this);
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // The ads are torn down before super.onDestroy, and a failure in super is only logged;
        // after that the activity is flagged destroyed and its queue emptied, so no posted Task2
        // runs later.
        AdHost adHost = this.lifecycleHelper;
        if (adHost != null) {
            adHost.destroyAds();
            this.lifecycleHelper = null;
        }
        try {
            super.onDestroy();
        } catch (Throwable th) {
            BaseApplication.logError("error", th);
        }
        this.destroyed = true;
        this.handler.removeCallbacksAndMessages(null);
        fixPreOreoWindow();
    }

    @Override // android.app.Activity
    public final void onEnterAnimationComplete() {
        this.entered = true;
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an invalid window the key is reported as unhandled; an IllegalStateException from
        // the default handling is reported as consumed.
        if (BaseAdActivity.IsWndInvalid(this)) {
            return false;
        }
        try {
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException unused) {
            return true;
        }
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same handling as onKeyDown, for key release.
        if (BaseAdActivity.IsWndInvalid(this)) {
            return false;
        }
        try {
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException unused) {
            return true;
        }
    }

    @Override // android.app.Activity
    public final void onPause() {
        this.resumed = false;
        AdHost adHost = this.lifecycleHelper;
        if (adHost != null) {
            adHost.pauseAds();
        }
        super.onPause();
    }

    @Override // android.app.Activity
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        // A restored activity counts as entered even if onEnterAnimationComplete never fires.
        if (this.hasSavedState) {
            this.entered = true;
        }
        AdHost adHost = this.lifecycleHelper;
        if (adHost != null) {
            adHost.resumeAds();
        }
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle outState) {
        // Writes one fixed entry before the framework saves its state, so outState is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override // android.app.Activity
    public final void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    public final void onStop() {
        // An activity stopped before its enter animation finishes is still marked as entered.
        this.entered = true;
        super.onStop();
    }

    @Override // android.view.ContextThemeWrapper
    public final void setTheme(int i) {
        try {
            super.setTheme(i);
        } catch (Throwable th) {
            BaseApplication.logError("blBaseWnd.setTheme()", th);
        }
        applyTranslucency(this);
    }
}
