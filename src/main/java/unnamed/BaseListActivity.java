/*
 * Base list screen that ties the activity lifecycle to an ad presenter and a posting handler.
 * onCreate records whether state was restored and builds the presenter from createPresenter, and
 * onPause, onResume and onDestroy pause, resume and destroy its ads. Post and PostDelayed queue
 * tasks on the handler until the activity is destroyed, while the resumed and animationFinished
 * flags follow the lifecycle callbacks. Every override here is final, so subclasses cannot change
 * this wiring and only supply createPresenter.
 */
package unnamed;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

public abstract class BaseListActivity extends ListActivity implements ActivityPoster {
    public AdHost presenter;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity; all of its pending work is removed in onDestroy.
     */
    public final Handler handler;
    public boolean destroyed;
    public boolean restored;
    public boolean resumed;
    public boolean animationFinished;

    public abstract AdHost createPresenter();

    public BaseListActivity() {
        handler = new Handler();
    }

    @Override
    public final void Post(Task2 postRunnable) {
        // A task posted after onDestroy, or while the window is invalid, is dropped silently and
        // not queued.
        if (destroyed || BaseAdActivity.IsWndInvalid(this)) return;
        handler.post(postRunnable);
    }

    @Override
    public final void PostDelayed(Task2 postRunnable, long delay) {
        if (destroyed || BaseAdActivity.IsWndInvalid(this)) return;
        handler.postDelayed(postRunnable, delay);
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        LocaleManager.updateConfigurationLocale(overrideConfiguration);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
        // Applied right after the base context is attached, so the locale set on the copied
        // default configuration is in place before onCreate builds any views.
        applyOverrideConfiguration(LocaleManager.copyDefaultConfiguration());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        restored = bundle != null;
        super.onCreate(bundle);
        ActivityHelper.initActivity(this);
        presenter = createPresenter();
        BaseActivity2.applyLabelTitle(this);
    }

    @Override
    public final void onDestroy() {
        if (presenter != null) {
            presenter.destroyAds();
            presenter = null;
        }
        // A failure in super.onDestroy is only logged, so the flag, queue clearing and window step
        // below still run; destroyed is set before the queue is cleared, so Post and PostDelayed
        // refuse any later task.
        try {
            super.onDestroy();
        } catch (Throwable e) {
            BaseApplication.logError("error", e);
        }
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        BaseActivity2.fixPreOreoWindow();
    }

    @Override
    public final void onEnterAnimationComplete() {
        animationFinished = true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BaseAdActivity.IsWndInvalid(this)) return false;
        try {
            // An IllegalStateException from the framework's key handling is reported as consumed,
            // while an invalid window returns false and leaves the key unhandled.
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException ignored) {
            return true;
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (BaseAdActivity.IsWndInvalid(this)) return false;
        try {
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException ignored) {
            return true;
        }
    }

    @Override
    public final void onPause() {
        resumed = false;
        if (presenter != null) presenter.pauseAds();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // A recreated activity counts its enter animation as finished, as onStop also does for any
        // activity.
        if (restored) animationFinished = true;
        if (presenter != null) presenter.resumeAds();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        boolean preOreo = BaseActivity2.isPreOreo;
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        animationFinished = true;
        super.onStop();
    }

    @Override
    public final void setTheme(int resId) {
        try {
            super.setTheme(resId);
        } catch (Throwable e) {
            BaseApplication.logError("blBaseListWnd.setTheme()", e);
        }
        BaseActivity2.applyTranslucency(this);
    }
}
