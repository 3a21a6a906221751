/*
 * Base class for preference screens. It tracks lifecycle flags and runs posted tasks on its own
 * Handler only while the window is live. It applies the LocaleManager locale to the configuration
 * and drives the AdHost from createDelegate through pause, resume and destroy. Key events are
 * ignored on an invalid window, and an IllegalStateException thrown by the framework counts as
 * handled. Teardown releases the delegate, survives exceptions from the superclass, then marks the
 * activity destroyed and clears the Handler, so later Post calls do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.ListView;

abstract public class BasePrefActivity extends PreferenceActivity implements
        ActivityPoster {
    public boolean enterAnimationDone;
    /**
     * True when the activity is rebuilt from saved state; onResume then treats the enter animation
     * as already finished.
     */
    public boolean hasSavedState;
    public boolean isResumed;
    public boolean isDestroyed;

    /**
     * Null before onCreate and after onDestroy, so every use checks it first.
     */
    public AdHost delegate;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    public final Handler handler = new Handler();

    @Override
    public final void Post(Task2 task) {
        // The task is dropped, not queued, once the activity is destroyed or its window is
        // invalid.
        if (!isDestroyed && !BaseAdActivity.IsWndInvalid(this))
            handler.post(task);
    }

    @Override
    public final void PostDelayed(Task2 task, long delayMillis) {
        if (!isDestroyed && !BaseAdActivity.IsWndInvalid(this))
            handler.postDelayed(task, delayMillis);
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        LocaleManager.updateConfigurationLocale(overrideConfiguration);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs right after the base context is attached. ContextThemeWrapper accepts an override
        // configuration only before its resources are first used, and this override also passes
        // through the locale rewrite above.
        applyOverrideConfiguration(LocaleManager.copyDefaultConfiguration());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must be read before super.onCreate, because onResume later depends on it.
        hasSavedState = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        ActivityHelper.initActivity(this);
        delegate = createDelegate();

        BaseActivity2.applyLabelTitle(this);
    }

    @Override
    public final void onDestroy() {
        if (delegate != null) {
            delegate.destroyAds();
            delegate = null;
        }
        // A failure in super.onDestroy is logged and not rethrown, so the destroyed flag and the
        // Handler cleanup below still run.
        try {
            super.onDestroy();
        } catch (Throwable e) {
            BaseApplication.logError("error", e);
        }
        isDestroyed = true;
        // A null token removes every pending callback and message, including delayed ones posted
        // through PostDelayed.
        handler.removeCallbacksAndMessages(null);

        BaseActivity2.fixPreOreoWindow();
    }

    @Override
    public final void onEnterAnimationComplete() {
        enterAnimationDone = true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (!BaseAdActivity.IsWndInvalid(this)) {
            try {
                result = super.onKeyDown(keyCode, event);
            } catch (IllegalStateException e) {
                // An IllegalStateException from the framework is reported as consumed instead of
                // being allowed to crash the activity.
                result = true; //already handled
            }
        }
        return result;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (!BaseAdActivity.IsWndInvalid(this)) {
            try {
                result = super.onKeyUp(keyCode, event);
            } catch (IllegalStateException e) {
                result = true; //already handled
            }
        }
        return result;
    }

    @Override
    public final void onPause() {
        isResumed = false;
        if (delegate != null) {
            delegate.pauseAds();
        }

        super.onPause();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final ListView lv = getListView();
        if (lv != null) {
            // Both calls are made so that no list divider is drawn; they run in onPostCreate,
            // after the list view exists.
            lv.setDivider(null);
            lv.setDividerHeight(0);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        if (hasSavedState) {
            //restored activity: treat the enter animation as done
            enterAnimationDone = true;
        }

        if (delegate != null) {
            delegate.resumeAds();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        boolean isPreOreo = BaseActivity2.isPreOreo;
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        // Stopping also counts as a finished enter animation, so the flag is set even if
        // onEnterAnimationComplete never arrived.
        enterAnimationDone = true;
        super.onStop();
    }

    @Override
    public final void setTheme(int resid) {
        try {
            // A failure here is logged, and translucency is still applied afterwards.
            super.setTheme(resid);
        } catch (Throwable e) {
            BaseApplication.logError("blBasePrefWnd.setTheme()", e);
        }
        BaseActivity2.applyTranslucency(this);
    }

    public abstract AdHost createDelegate();
}
