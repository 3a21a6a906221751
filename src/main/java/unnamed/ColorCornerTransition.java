/*
 * Extends a bounds-change transition so the moving view also gets a rounded-rectangle background
 * whose color and corner radius animate to target values, while the children of an icon container
 * fade and slide back in during the second half. The constructor fixes the colors, radii, duration
 * and arc path; createAnimator wraps the parent's bounds animator with the color and radius
 * animators in one set that shares a single interpolator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.transition.ArcMotion;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.lorsaza.gphone.bfont.R;

public final class ColorCornerTransition extends ChangeBounds {
    public static final int DEFAULT_FLAGS = 0;
    public final int cornerColor;
    public final int fillColor;
    public final int startRadius;
    public final int targetRadius;
    public final int iconParentId;

    public ColorCornerTransition(int cornerColor, int fillColor, int startRadius, int targetRadius, long duration, ArcMotion pathMotion) {
        this.cornerColor = cornerColor;
        this.fillColor = fillColor;
        this.startRadius = startRadius;
        this.targetRadius = targetRadius;
        this.iconParentId = R.id.icon_parent;
        setDuration(duration);
        setPathMotion(pathMotion);
    }

    @Override
    public final Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // The parent returns null when it has nothing to animate; then no background is installed
        // and no child animation is started.
        Animator animator = super.createAnimator(sceneRoot, startValues, endValues);
        if (animator == null) {
            return null;
        }
        TimeInterpolator interpolator = getInterpolator();
        // With no interpolator set, the platform fast-out-slow-in interpolator is loaded once into
        // a shared static and reused by later transitions.
        if (interpolator == null) {
            Context context = sceneRoot.getContext();
            if (InterpolatorHolder.fastOutSlowIn == null) {
                InterpolatorHolder.fastOutSlowIn = AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);
            }
            interpolator = InterpolatorHolder.fastOutSlowIn;
        }
        RoundRectDrawable cornerDrawable = new RoundRectDrawable(this.cornerColor, this.startRadius);
        endValues.view.setBackground(cornerDrawable);
        View view = endValues.view;
        ViewGroup iconContainer = null;
        // Single-value animators start from the drawable's current property values, which are
        // cornerColor and startRadius, and end at fillColor and targetRadius.
        Animator colorAnimator = ObjectAnimator.ofArgb(cornerDrawable, RoundRectDrawable.COLOR, new int[]{this.fillColor});
        Animator radiusAnimator = ObjectAnimator.ofFloat(cornerDrawable, RoundRectDrawable.CORNER_RADIUS, new float[]{this.targetRadius});
        // The icon container is the descendant with iconParentId when that is a ViewGroup,
        // otherwise the end view itself; an end view that is not a ViewGroup gets no child
        // animations.
        if (view instanceof ViewGroup) {
            int i = this.iconParentId;
            if (i != 0) {
                View iconViewParent = view.findViewById(i);
                if (iconViewParent instanceof ViewGroup) {
                    iconContainer = (ViewGroup) iconViewParent;
                } else {
                    iconContainer = (ViewGroup) view;
                }
            } else {
                iconContainer = (ViewGroup) view;
            }
        }
        ViewGroup viewGroup = iconContainer;
        if (viewGroup != null) {
            // Children run over the second half: for a 301 ms duration, recall is 150 and during
            // is 151, so each child waits 151 ms and then animates for 150 ms.
            long recall = getDuration() / 2;
            long during = getDuration() - recall;
            int height = viewGroup.getHeight();
            float halfHeight = height / 2.0f;
            // children fade in and slide back from the nearer edge after the bounds change
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View icon = viewGroup.getChildAt(index);
                float alpha = icon.getAlpha();
                icon.setAlpha(0.0f);
                icon.setTranslationY(icon.getY() < halfHeight ? -height : height);
                icon.animate().alpha(alpha).translationY(0.0f).setDuration(recall).setStartDelay(during).setInterpolator(interpolator);
            }
        }
        AnimatorSet set = new AnimatorSet();
        // All three animators get the transition's duration so they finish together under the
        // shared interpolator.
        set.setInterpolator(interpolator);
        long duration = getDuration();
        animator.setDuration(duration);
        radiusAnimator.setDuration(duration);
        colorAnimator.setDuration(duration);
        set.playTogether(animator, radiusAnimator, colorAnimator);
        return set;
    }
}
