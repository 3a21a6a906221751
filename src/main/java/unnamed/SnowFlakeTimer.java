/*
 * Countdown timer tied to one snowflake view in a SnowFlakesLayout; on a tick or when it finishes
 * it cancels itself, stops the view's animation, clears the view's countdown-timer tag and removes
 * the view from the layout.
 */
package unnamed;

import android.widget.ImageView;

import com.lorsaza.gphone.base.SnowFalling.SnowFlakesLayout;
import com.lorsaza.gphone.bfont.R;

/**
 * Countdown timer that removes a snowflake view from its
 * {@link SnowFlakesLayout} when it finishes.
 */
public final class SnowFlakeTimer extends CountDownTimerBase {
    public final SnowFlakesLayout layout;
    public final ImageView countdownView;

    public SnowFlakeTimer(SnowFlakesLayout layout, long durationMillis, long intervalMillis,
            SnowFlakesLayout.SnowFlakeView view) {
        super(durationMillis, intervalMillis);
        this.layout = layout;
        this.countdownView = view;
    }

    @Override
    public void onTick() {
        // A tick runs the same teardown as finishing, so the view is removed at the first tick.
        onFinish();
    }

    @Override
    public void onFinish() {
        this.cancel();
        ImageView view = this.countdownView;
        view.clearAnimation();
        view.setTag(R.id.tag_countdown_timer, null);
        this.layout.removeView(view);
    }
}
