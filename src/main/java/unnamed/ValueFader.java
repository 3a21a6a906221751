/*
 * Wraps a float animator that runs from 1 to 0 for a fade-out or 0 to 1 for a fade-in, and can
 * forward its end event to a listener. Duration and start are left to the caller, which uses the
 * animator returned by attachEndListener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Value animator helper for fading in or out.
 */
public final class ValueFader {

    public interface ProgressListener {
        void onProgress(float alpha);
    }

    public interface EndListener {
        void onAnimationEnd2();
    }

    public final ValueAnimator animator;
    public EndListener listener;

    public ValueFader(boolean fadeOut) {
        if (fadeOut) {
            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        } else {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        }
    }

    /**
     * The adapter is added only if a listener is set at call time. However, it calls whatever
     * listener the field holds when the animation ends. Each call adds another adapter, so calling
     * it twice fires the end callback twice.
     */
    public ValueAnimator attachEndListener() {
        final EndListener endListener = this.listener;
        final ValueAnimator animator = this.animator;
        if (endListener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ValueFader.this.listener.onAnimationEnd2();
                }
            });
        }
        return animator;
    }
}
