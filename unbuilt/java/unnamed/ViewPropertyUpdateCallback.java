/*
 * Adapts a ViewPropertyAnimatorUpdateListener to ValueAnimator updates: each animation frame makes
 * one call, with no arguments, on the wrapped listener.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public final class ViewPropertyUpdateCallback implements ValueAnimator.AnimatorUpdateListener {
    public final ViewPropertyAnimatorUpdateListener mListener;

    public ViewPropertyUpdateCallback(ViewPropertyAnimatorUpdateListener listener, View view) {
        mListener = listener;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        mListener.豅();
    }
}
