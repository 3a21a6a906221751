/*
 * Base activity that shows a native ad in a dialog-style window. onCreate takes the ad model from
 * the static sPendingModel handoff or, after recreation, from a retained ViewModel, and finishes
 * when neither has one. initAdDialog must run after onCreate, since it needs adModel and
 * adPresenter: it inflates the fixed layout, asks the subclass for the ad view, renders and sizes
 * it, and sets up shared-element color and corner transitions and a seasonal falling-particle
 * layer. onStart and onStop run that layer's spawn timer, Dismiss plays an explode animation
 * before the real dismissal, and onDestroy destroys the model only when the activity is finishing.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.transition.ArcMotion;
import android.transition.Explode;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorsaza.gphone.base.SnowFalling.SnowFlakesLayout;
import com.lorsaza.gphone.base.SnowFalling.SnowFlakesRunnable;
import com.lorsaza.gphone.bfont.NativeAd.NativeAdDlgWnd;
import com.lorsaza.gphone.bfont.R;

import java.util.Calendar;

public abstract class AdDialogBase extends BaseDialogActivity
{
    /**
     * One-shot handoff slot: onCreate consumes and clears it, so each pending model reaches one
     * activity instance and later recreations read it from viewModelHolder instead.
     */
    public static NativeAd sPendingModel;
    /**
     * Set at the start of onCreate and cleared only in finish().
     */
    public static boolean sActive;
    public NativeAd adModel;
    /**
     * The ViewModel outlives configuration changes, which is what lets a recreated activity find
     * its model after sPendingModel was cleared.
     */
    public ViewModelHolder viewModelHolder;
    /**
     * Created in onCreate and dropped in onDestroy.
     */
    public NativeAdRenderer adPresenter;

    public ViewGroup containerView;    //!< root of native ad dialog box, don't show root view until dialog box initialized
    /**
     * Non-null only when initAdDialog found a SnowFlakesLayout and the current month selects a
     * particle type; onStart, onStop and Dismiss all check it before touching the timer.
     */
    public SnowFlakesLayout snowLayout;

    /**
     * initAdDialog searches the returned view for R.id.ad_panel to render the ad into, and reuses
     * the view's own layout params with the width replaced.
     */
    public abstract ViewGroup createContentView(LayoutInflater inflater, ViewGroup viewGroup, NativeAd model);

    /**
     * Final and deprecated because initAdDialog sets the layout itself through
     * super.setContentView.
     */
    @Deprecated @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void Dismiss(View v) {
        if (null != containerView) {
            // stop the falling animation
            if ((null != snowLayout) && snowLayout.running) {
                snowLayout.running = false;
                snowLayout.snowTimer.cancel();
                snowLayout.snowTimer = null;
                snowLayout.handler.post(new SnowFlakesRunnable(snowLayout));
            }

            final ViewGroup vg = ViewUtils.findViewByIdOrNull(containerView, R.id.icon_parent);
            if (null != vg) {
                Explode e = new Explode();
                e.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        AdDialogBase.super.Dismiss(v);
                    }
                    @Override
                    public void onTransitionPause(Transition transition) {
                    }
                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }
                });
                e.setDuration(200);
                // Must come before the visibility changes so the transition records them as its
                // end state and animates them.
                TransitionManager.beginDelayedTransition(vg, e);
                for (int i = 0, sz = vg.getChildCount(); i < sz; ++i) {
                    final View child = vg.getChildAt(i);
                    if (null != child) {
                        child.setVisibility(View.INVISIBLE);
                    }
                }
                // The base Dismiss has not run yet; onTransitionEnd calls it when the animation
                // completes.
                return;
            }
        }
        super.Dismiss(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sActive = true;
        // Window features must be requested before any content is set, so this happens before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);

        viewModelHolder = new ViewModelProvider(this).get(ViewModelHolder.class);
        // A fresh launch takes the static model and stores it in the holder; a recreation finds
        // the static empty and falls back to the holder.
        if (sPendingModel != null) {
            adModel = sPendingModel;
            sPendingModel = null;
            viewModelHolder.model = adModel;
        } else {
            adModel = viewModelHolder.model;
            if (adModel == null) {
                // Neither source has a model, for example when the process was restarted and both
                // the static and the ViewModel are gone, so there is nothing to show.
                finish();
                return;
            }
        }

        adPresenter = new NativeAdRenderer();
    }

    @Override
    public final void onDestroy() {
        // The model is disabled on every destroy but destroyed only when finishing, so a
        // configuration change leaves it in the ViewModel for the next instance.
        if (adModel != null) {
            adModel.setEnabled(false);
            adPresenter = null;

            if (isFinishing()) {
                adModel.Destroy();
                adModel = null;
                if (viewModelHolder != null) {
                    viewModelHolder.model = null;
                }
            }
        }

        if (containerView != null) {
            containerView.removeAllViews();
            containerView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The running flag keeps a second start from creating a second spawner; the timings come
        // from the values set in initAdDialog.
        if ((null != snowLayout) && !snowLayout.running) {
            snowLayout.running = true;
            final SnowSpawner timer = new SnowSpawner(snowLayout, snowLayout.wholeAnimateTiming,
                    snowLayout.generateSnowTiming);
            timer.start();
            snowLayout.snowTimer = timer;
        }
    }

    @Override
    public final void onStop() {
        if ((null != snowLayout) && snowLayout.running) {
            snowLayout.running = false;
            snowLayout.snowTimer.cancel();
            snowLayout.snowTimer = null;
            snowLayout.handler.post(new SnowFlakesRunnable(snowLayout));
        }
        super.onStop();
    }

    @Override
    public final void finish() {
        super.finish();
        sActive = false;
    }

    public final void initAdDialog() {
        super.setContentView(R.layout.ad_native_dlg_wnd);

        // An early return leaves containerView null, which makes Dismiss skip its animation.
        final ViewGroup container = getView(R.id.container);
        if ((null == container) || (null == adModel)) {
            return;
        }

        containerView = container;
        // The cast succeeds only when this activity is a NativeAdDlgWnd.
        final NativeAdHost host = new NativeAdHost((NativeAdDlgWnd) this);
        anchorView = container;
        listener = host;

        final Point szDisplay = new Point();
        ActivityHelper.getDisplaySize(this, szDisplay);
        // Content width is 4/5 of the display width in dp, clamped to 240..480 dp and then
        // converted to pixels. For example, 1080 px at density 3 is 360 dp, which gives 288.
        int maxContentWidth = ActivityHelper.pxToDp(szDisplay.x) * 4 / 5;
        if (maxContentWidth < 240) {
            maxContentWidth = 240;
        }
        if (maxContentWidth > 480) {
            maxContentWidth = 480;
        }

        final LayoutInflater inflater = LayoutInflater.from(this);
        adModel.setEnabled(false);

        final View contentView = createContentView(inflater, container, adModel);
        if (null != contentView) {
            final ViewGroup adContent = ViewUtils.findViewByIdOrNull(contentView, R.id.ad_panel);
            if (null != adContent) {
                adPresenter.attachContainer(adContent);
                contentView.setVisibility(View.VISIBLE);
                adPresenter.render(0, adModel, null);
            }
        }

        final ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Converts the clamped dp width back to pixels; the height stays as the content view's
        // params had it.
        params.width = ActivityHelper.dpToPx(maxContentWidth);
        container.addView(contentView, params);
        container.setVisibility(View.VISIBLE);

        ViewCompat.setTransitionName(container, "trans_dlg_wnd");

        // Falls back to light when the attribute is not resolved, picking the light or dark
        // container background.
        final int isLightTheme = ColorUtils.resolveBoolean(this, R.attr.isLightTheme, true) ? 1 : 0;
        final int newBgColor = ContextCompat.getColor(this,
                isLightTheme == 1 ? R.color.bl_ad_native_dlg_wnd_container_bg_light
                        : R.color.bl_ad_native_dlg_wnd_container_bg_dark);
        final int dstCorners = getResources().getDimensionPixelSize(R.dimen.bl_ad_native_dialog_corners);

        int defaultFlags = ColorCornerTransition.DEFAULT_FLAGS;

        Transition enter = null;
        Transition exit = null;

        final Intent startIntent = getIntent();
        // Only when the launcher passed both the start color and corner radius: enter animates
        // from those to this dialog's color and corners in 350 ms, return reverses it in 250 ms,
        // both targeting the container named "trans_dlg_wnd".
        if ((null != startIntent) && startIntent.hasExtra("EXTRA_SHARED_ELEMENT_START_COLOR")
                && startIntent.hasExtra("EXTRA_SHARED_ELEMENT_START_CORNER_RADIUS")) {
            final int oldColor = getIntent().getIntExtra("EXTRA_SHARED_ELEMENT_START_COLOR", 0);
            final int oldCorner = startIntent.getIntExtra("EXTRA_SHARED_ELEMENT_START_CORNER_RADIUS", 0);

            final ArcMotion motion = new ArcMotion();
            motion.setMinimumHorizontalAngle(0f);
            motion.setMinimumVerticalAngle(0f);
            motion.setMaximumAngle(70f);
            motion.setMinimumHorizontalAngle(10f);
            motion.setMinimumVerticalAngle(10f);

            enter = new ColorCornerTransition(oldColor, newBgColor, oldCorner, dstCorners, 350L, motion);
            exit = new ColorCornerTransition(newBgColor, oldColor, dstCorners, oldCorner, 250L, motion);

            enter.addTarget(container);
            exit.addTarget(container);

            getWindow().setSharedElementEnterTransition(enter);
            getWindow().setSharedElementReturnTransition(exit);
        }

        // Cleared first so months without a particle type leave no layer for onStart to run.
        snowLayout = null;
        final View adWnd = getView(R.id.ad_dlg_wnd_top);
        if (adWnd instanceof SnowFlakesLayout) {
            final Calendar cal = Calendar.getInstance();
            final int nMon = cal.get(Calendar.MONTH);
            int nSnowType = 0;

            // February and March, October and November, December and January each pick an image;
            // every other month keeps type 0 and no layer.
            if ((nMon == Calendar.FEBRUARY) || (nMon == Calendar.MARCH)) {
                nSnowType = 1; //sakura
            } else if ((nMon == Calendar.OCTOBER) || (nMon == Calendar.NOVEMBER)) {
                nSnowType = 3; //maple leaf
            } else if ((nMon == Calendar.DECEMBER) || (nMon == Calendar.JANUARY)) {
                nSnowType = 4; //snow flake
            }

            if (nSnowType != 0) {
                snowLayout = (SnowFlakesLayout) adWnd;
                final DisplayMetrics metrics = new DisplayMetrics();
                ActivityHelper.getDefaultDisplay(snowLayout.context).getMetrics(metrics);
                snowLayout.screenHeight = metrics.heightPixels;
                snowLayout.screenWidth = metrics.widthPixels;
                snowLayout.imageResourceId = R.drawable.snow_flake;
                // onStart passes the whole-animation and generation timings set here to
                // SnowSpawner.
                snowLayout.setWholeAnimateTiming(60000);
                snowLayout.setAnimateDuration(10 * 1000);
                snowLayout.setGenerateSnowTiming(300);
                snowLayout.randomSize = true;
                snowLayout.flakeSize = 30;
                snowLayout.minFlakeSize = 2;

                if (1 == nSnowType) {
                    snowLayout.setImageResourceID(R.drawable.sakura_flower);
                } else if (3 == nSnowType) {
                    snowLayout.setImageResourceID(R.drawable.maple_leaf);
                } else if (4 == nSnowType) {
                    snowLayout.setImageResourceID(R.drawable.snow_flake);
                }

                snowLayout.setEnableRandomCurving(true);
                snowLayout.setEnableAlphaFade(true);
            }
        }
    }

    /**
     * Holds the model across activity recreation; onDestroy clears it only when finishing.
     */
    public static final class ViewModelHolder extends ViewModel
    {
        public NativeAd model;
    }
}
