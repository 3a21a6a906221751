/*
 * Runs an action once, on the first global layout, after first detaching itself from the observer.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Removes itself after the first global layout pass, then runs the action.
 */
public final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewTreeObserver treeObserver;
    public final View targetView;
    public final Runnable action;

    public OneShotLayoutListener(ViewTreeObserver observer, View view, Runnable action) {
        this.treeObserver = observer;
        this.targetView = view;
        this.action = action;
    }

    @Override
    public final void onGlobalLayout() {
        // A stored ViewTreeObserver can stop being alive, and removing a listener from a dead
        // observer throws IllegalStateException. In that case the view's current observer is used
        // instead.
        ViewTreeObserver observer =
                treeObserver.isAlive() ? treeObserver : targetView.getViewTreeObserver();
        // The listener is removed before the action runs, so any layout the action triggers does
        // not call it again.
        observer.removeOnGlobalLayoutListener(this);

        action.run();
    }
}
