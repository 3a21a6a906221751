/*
 * Splash screen that either hands over to an app-open ad or closes itself. onCreate prepares a
 * progress animation and launches ShowAdTask, which checks AppOpenAdPolicy. If a fresh ad can be
 * shown on this screen, the task starts ShowAdIfAvailableJob and leaves the splash open until
 * onComplete finishes it. Otherwise it may start a background ad load and then finishes at once.
 */
package com.lorsaza.gphone.bfont;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import unnamed.AppOpenAdManager;
import unnamed.AppOpenAdPolicy;
import unnamed.AppOpenLoadJob;
import unnamed.AppScope;
import unnamed.AdHost;
import unnamed.BaseApplication;
import unnamed.BaseFragmentActivity;
import unnamed.BinaryCallable;
import unnamed.BlDispatchers;
import unnamed.ChannelResult2;
import unnamed.ShowAdIfAvailableJob;

public final class AdAppOpenSplashWnd extends BaseFragmentActivity implements AppOpenAdPolicy.Listener {
    /**
     * Animates the progress bar from 0 to 100; it is started only when a fresh ad exists and is
     * cancelled in onDestroy.
     */
    public ObjectAnimator progressAnimator;

    @Override
    public AdHost CreateAdManager() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.ad_app_open_splash_wnd);
        } catch (Exception e) {
            finish();
            return;
        }

        ProgressBar progressBar = requireView(R.id.progress);
        progressBar.setIndeterminate(false);

        // The bar runs from 0 to 100 over 900 ms on a decelerating curve, so it fills quickly and
        // then slows.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        anim.setDuration(900);
        anim.setInterpolator(new DecelerateInterpolator());
        progressAnimator = anim;

        // The back press cannot close the splash while it waits for the ad.
        SetBackPressToCloseWndDisabled(true);

        @DebugMetadata(c = "com.lorsaza.gphone.bfont.AdAppOpenSplashWnd$onCreate$2", f = "AdAppOpenSplashWnd.kt", l = {}, m = "invokeSuspend")
        final class ShowAdTask extends SuspendLambda implements BinaryCallable<Object, Object, Object> {

            // Coroutine body shaped as a two-argument suspend lambda; create builds a new instance
            // for each call and invoke runs invokeSuspend on it.
            public ShowAdTask(Continuation<? super ShowAdTask> completion) {
                super(2, (Continuation<Object>) completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new ShowAdTask((Continuation) completion);
            }

            @Override
            public final Object invoke(Object scope, Object completion) {
                return ((ShowAdTask) (Object) create((CoroutineScope) scope, (Continuation) completion))
                        .invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object $result) {
                // A failed result passed in is rethrown before any work is done.
                ResultKt.throwOnFailure($result);
                AppOpenAdManager manager = AppOpenAdPolicy.INSTANCE;
                if (manager.isAdFresh()) {
                    if (progressAnimator != null) {
                        progressAnimator.start();
                    }
                    // A second freshness check guards the show; if the ad lapsed since the outer
                    // check, a load is started instead.
                    if (AppOpenAdPolicy.ENABLED && !manager.isShowing()) {
                        if (manager.isAdFresh()) {
                            if (manager.canShowOn(AdAppOpenSplashWnd.this)) {
                                // The show job runs in the activity's lifecycle scope, and the
                                // task returns without finishing, so onComplete closes the splash
                                // once the ad is done.
                                ChannelResult2.launch(LifecycleOwnerKt.getLifecycleScope(AdAppOpenSplashWnd.this),
                                        BlDispatchers.mainImmediateDispatcher, new ShowAdIfAvailableJob(
                                                AdAppOpenSplashWnd.this,
                                                AdAppOpenSplashWnd.this,
                                                null), 2);
                                return Unit.INSTANCE;
                            }
                            // fall through to finish
                        } else if (manager.enabled && BaseApplication.getInstance().isMainProcess) {
                            // Loads run in the global app scope, so they continue after this
                            // screen finishes; they start only in the main process and only when
                            // the manager is enabled.
                            ChannelResult2.launch(AppScope.GLOBAL, BlDispatchers.mainDispatcher,
                                    new AppOpenLoadJob(manager, null), 2);
                        }
                    }
                } else if (manager.enabled && BaseApplication.getInstance().isMainProcess) {
                    ChannelResult2.launch(AppScope.GLOBAL, BlDispatchers.mainDispatcher,
                            new AppOpenLoadJob(manager, null), 2);
                }
                // Every path that did not start the show job closes the splash here.
                finish();
                return Unit.INSTANCE;
            }
        }

        // Starts the ad check right after the view and the animator are set up.
        ChannelResult2.launch(this, new ShowAdTask(null));

    }

    /**
     * The app-open ad was closed, or none was shown: the splash ends.
     */
    @Override
    public void onComplete() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps the animator from driving the progress bar after destruction.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = null;
        super.onDestroy();
    }

    public static final int DEFAULT_MODE = 0;

}
