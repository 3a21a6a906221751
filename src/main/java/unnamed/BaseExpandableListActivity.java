/*
 * Wraps an expandable-list activity with shared lifecycle plumbing. It applies the app's locale
 * override when the base context attaches, gets an AdHost from the subclass in onCreate, and
 * pauses, resumes and destroys that host's ads along with the activity. Work posted through Post
 * and PostDelayed runs on the Handler created with the activity, and is dropped once the activity
 * is destroyed or its window is judged invalid. Flags record whether the activity is resumed,
 * destroyed or recreated from saved state, and whether its enter animation counts as complete.
 */
package unnamed;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

public abstract class BaseExpandableListActivity extends ExpandableListActivity implements ActivityPoster {
    public final Handler mHandler = new Handler();
    public AdHost mLifecycle;
    public boolean mAnimationComplete;
    public boolean mResumed;
    public boolean mDestroyed;
    public boolean mStateRestored;

    @Override
    public final void Post(Task2 action) {
        // Checking mDestroyed first means a task posted after onDestroy is silently discarded
        // instead of being queued.
        if (mDestroyed || BaseAdActivity.IsWndInvalid(this)) {
            return;
        }
        mHandler.post(action);
    }

    @Override
    public final void PostDelayed(Task2 action, long delayMillis) {
        if (mDestroyed || BaseAdActivity.IsWndInvalid(this)) {
            return;
        }
        mHandler.postDelayed(action, delayMillis);
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        LocaleManager.updateConfigurationLocale(overrideConfiguration);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        applyOverrideConfiguration(LocaleManager.copyDefaultConfiguration());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, and onResume then marks the
        // enter animation complete straight away.
        mStateRestored = savedInstanceState != null;
        super.onCreate(savedInstanceState);

        ActivityHelper.initActivity(this);
        // The subclass supplies the ad host here. It may be null, and every later ads call checks
        // for that.
        mLifecycle = createLifecycle();
        BaseActivity2.applyLabelTitle(this);
    }

    @Override
    public final void onDestroy() {
        if (mLifecycle != null) {
            mLifecycle.destroyAds();
            mLifecycle = null;
        }
        // A failure in super.onDestroy is logged rather than rethrown, so the destroyed flag, the
        // handler cleanup and the window fix below still run.
        try {
            super.onDestroy();
        } catch (Throwable ex) {
            BaseApplication.logError("error", ex);
        }
        mDestroyed = true;
        // A null token removes every pending callback and message from mHandler, including delayed
        // ones.
        mHandler.removeCallbacksAndMessages(null);
        BaseActivity2.fixPreOreoWindow();
    }

    @Override
    public final void onEnterAnimationComplete() {
        mAnimationComplete = true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BaseAdActivity.IsWndInvalid(this)) {
            return false;
        }
        try {
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException ex) {
            // An IllegalStateException from the framework's key handling is reported as a consumed
            // event instead of propagating.
            return true;
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (BaseAdActivity.IsWndInvalid(this)) {
            return false;
        }
        try {
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException ex) {
            return true;
        }
    }

    @Override
    public final void onPause() {
        mResumed = false;
        if (mLifecycle != null) {
            mLifecycle.pauseAds();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mResumed = true;
        if (mStateRestored) {
            mAnimationComplete = true;
        }
        if (mLifecycle != null) {
            mLifecycle.resumeAds();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Putting this one entry guarantees that outState is never empty when the superclass saves
        // into it.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        // From the first stop onward mAnimationComplete stays true, whether or not
        // onEnterAnimationComplete was ever called.
        mAnimationComplete = true;
        super.onStop();
    }

    @Override
    public final void setTheme(int resid) {
        try {
            super.setTheme(resid);
        } catch (Throwable ex) {
            BaseApplication.logError("blBaseExpandableListWnd.setTheme()", ex);
        }
        // Translucency is applied even when super.setTheme threw.
        BaseActivity2.applyTranslucency(this);
    }

    public abstract AdHost createLifecycle();
}
