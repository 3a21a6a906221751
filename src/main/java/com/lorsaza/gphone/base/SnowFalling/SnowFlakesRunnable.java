/*
 * Tears down the snow effect in a SnowFlakesLayout. Each SnowFlakeView child has its animation
 * cleared and any CountDownTimerBase stored in its R.id.tag_countdown_timer tag cancelled and
 * unset. The child is then removed from the layout.
 */
package com.lorsaza.gphone.base.SnowFalling;

import android.view.View;

import com.lorsaza.gphone.bfont.R;

import unnamed.CountDownTimerBase;

public final class SnowFlakesRunnable implements Runnable {
    public final SnowFlakesLayout layout;

    public SnowFlakesRunnable(SnowFlakesLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        SnowFlakesLayout layout = this.layout;
        int count = layout.getChildCount();
        // walk backwards so removing a child does not skip the next one
        for (int i = count - 1; i >= 0; --i) {
            View view = layout.getChildAt(i);
            // Children that are null or are not flake views are skipped, so the layout's own
            // non-snow content survives the sweep.
            if (null == view || !(view instanceof SnowFlakesLayout.SnowFlakeView)) {
                continue;
            }
            view.clearAnimation();
            CountDownTimerBase timer = (CountDownTimerBase) view.getTag(R.id.tag_countdown_timer);
            if (timer != null) {
                timer.cancel();
                // Dropping the tag after cancelling means the view no longer holds the timer once
                // it leaves the layout.
                view.setTag(R.id.tag_countdown_timer, null);
            }
            layout.removeView(view);
        }
    }
}
