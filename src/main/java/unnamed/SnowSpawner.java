/*
 * Countdown timer that, on each tick, adds one flake image view to the SnowFlakesLayout at a
 * random horizontal spot and animates it falling the layout's screen height, with optional random
 * rotation and fading. Each flake gets its own SnowFlakeTimer lasting the animation duration,
 * stored on the view under a tag. When the countdown ends while the layout is running, the layout
 * is marked stopped, its snowTimer is cancelled and dropped, and a SnowFlakesRunnable is posted to
 * its handler.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lorsaza.gphone.base.SnowFalling.SnowFlakesLayout;
import com.lorsaza.gphone.base.SnowFalling.SnowFlakesRunnable;
import com.lorsaza.gphone.bfont.R;

/**
 * Each tick adds one falling flake; when the countdown ends, spawning stops.
 */
public final class SnowSpawner extends CountDownTimerBase {
    public final SnowFlakesLayout layout;

    public SnowSpawner(SnowFlakesLayout snowFlakesLayout, long j, long j2) {
        super(j, j2);
        this.layout = snowFlakesLayout;
    }

    @Override
    public final void onTick() {
        int mode = SnowFlakesLayout.DEFAULT_VALUE;
        SnowFlakesLayout snowFlakesLayout2 = this.layout;
        snowFlakesLayout2.getClass();
        SnowFlakesLayout.SnowFlakeView flakeView = new SnowFlakesLayout.SnowFlakeView(snowFlakesLayout2.context, null);
        flakeView.setClickable(false);
        flakeView.setImageResource(snowFlakesLayout2.imageResourceId);
        int flakeSize = snowFlakesLayout2.flakeSize;
        int sizePx = ActivityHelper.dpToPx(flakeSize);
        // With randomSize, the size in dp is minFlakeSize plus a value below flakeSize; for
        // example, flakeSize 20 and minFlakeSize 10 give 10 to 29 dp. flakeSize must be positive
        // for nextInt.
        if (snowFlakesLayout2.randomSize) {
            sizePx = ActivityHelper.dpToPx(snowFlakesLayout2.random.nextInt(flakeSize) + snowFlakesLayout2.minFlakeSize);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizePx, sizePx);
        // offset runs from 1 to screenWidth, so the left margin ranges from screenWidth minus size
        // minus 1 down to minus the size. For example, width 1080 and size 40 give 1039 down to
        // -40, so a flake can start partly off the left edge.
        int offset = snowFlakesLayout2.random.nextInt((int) snowFlakesLayout2.screenWidth) + 1;
        layoutParams.setMargins((int) (snowFlakesLayout2.screenWidth - sizePx - offset), 0, 0, 0);
        snowFlakesLayout2.addView(flakeView, layoutParams);
        AnimationSet animationSet = new AnimationSet(false);
        float f = snowFlakesLayout2.screenHeight;
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, f);
        translateAnimation.setDuration(snowFlakesLayout2.animateDuration);
        animationSet.addAnimation(translateAnimation);
        if (snowFlakesLayout2.enableRandomCurving) {
            // Adds a turn of -90 to 89 degrees about the view's top-left corner, starting after a
            // twentieth of the fall; for example, 200 ms into a 4000 ms fall.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, snowFlakesLayout2.random.nextInt(180) - 90);
            rotateAnimation.setStartOffset(snowFlakesLayout2.animateDuration / 20);
            rotateAnimation.setDuration(snowFlakesLayout2.animateDuration);
            animationSet.addAnimation(rotateAnimation);
        }
        if (snowFlakesLayout2.enableAlphaFade) {
            // Fades to 30% opacity over the fall, not to full transparency.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
            alphaAnimation.setDuration(snowFlakesLayout2.animateDuration);
            animationSet.addAnimation(alphaAnimation);
        }
        long duration = snowFlakesLayout2.animateDuration;
        // Both the duration and the tick interval are animateDuration, so this timer spans one
        // fall. It is stored on the view under tag_countdown_timer so it can be found from the
        // view later.
        CountDownTimerBase flakeTimer = new SnowFlakeTimer(snowFlakesLayout2, duration, duration, flakeView);
        flakeTimer.start();
        flakeView.setTag(R.id.tag_countdown_timer, flakeTimer);
        flakeView.setAnimation(animationSet);
        animationSet.startNow();
    }

    @Override
    public final void onFinish() {
        SnowFlakesLayout snowFlakesLayout = this.layout;
        // The running check makes a second finish, or a finish after the layout has already
        // stopped, do nothing.
        if (snowFlakesLayout.running) {
            snowFlakesLayout.running = false;
            snowFlakesLayout.snowTimer.cancel();
            snowFlakesLayout.snowTimer = null;
            snowFlakesLayout.handler.post(new SnowFlakesRunnable(snowFlakesLayout));
        }
    }
}
