/*
 * Counts down on the main thread. start() fixes an absolute deadline and posts message 1 to a
 * TimerHandler. On each message the handler either calls onTick() and reposts itself one tick
 * later, waits out a final partial tick, or calls onFinish(). cancel() and the handler both lock
 * the timer, so a cancel cannot interleave with a tick. The handler holds the timer only weakly,
 * so a collected timer's pending messages do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class CountDownTimerBase {
    public final long interval;
    public final long tickPeriod;
    public final TimerHandler handler;
    public boolean cancelled = false;

    /**
     * Absolute deadline on the elapsedRealtime clock, so time spent in deep sleep still counts and
     * wall-clock changes do not shift it.
     */
    public long targetTime;

    public CountDownTimerBase() {
        interval = Long.MIN_VALUE;
        tickPeriod = Long.MIN_VALUE;
        handler = new TimerHandler(this);
    }

    public CountDownTimerBase(long millisInFuture, long countDownInterval) {
        this.interval = millisInFuture;
        this.tickPeriod = countDownInterval;
        handler = new TimerHandler(this);
    }

    public final void cancel() {
        synchronized (this) {
            cancelled = true;
            handler.removeMessages(1);
        }
    }

    public final void start() {
        synchronized (this) {
            cancelled = false;
            final long millisInFuture = interval;
            // A zero or negative duration calls onFinish() at once and posts nothing; the
            // no-argument constructor's Long.MIN_VALUE always takes this path.
            if (millisInFuture > 0)
                targetTime = SystemClock.elapsedRealtime() + millisInFuture;
            else {
                onFinish();
                return;
            }
            Handler handler = this.handler;
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    public abstract void onFinish();

    public abstract void onTick();

    public static final class TimerHandler extends Handler {

        public final WeakReference<CountDownTimerBase> ref;

        public TimerHandler(CountDownTimerBase timer) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(timer);
        }

        @Override
        public final void handleMessage(Message msg) {
            CountDownTimerBase timer = ref.get();
            if (timer == null) return;
            synchronized (timer) {
                // cancel() sets this under the same lock, so a message already taken from the
                // queue ends here without a callback.
                if (timer.cancelled)
                    return;
                final long delta = timer.targetTime - SystemClock.elapsedRealtime();
                if (delta <= 0) {
                    timer.onFinish();
                } else if (delta < timer.tickPeriod) {
                    // donot call onTick yet. Do a total delay instead.
                    sendMessageDelayed(obtainMessage(1), delta);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    timer.onTick();

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + timer.tickPeriod - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += timer.tickPeriod;
                    // Example: tickPeriod 1000 and an onTick taking 2500 ms give a delay of -1500,
                    // then -500, then 500, so the next tick lands on a tick boundary instead of
                    // firing at once.
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    }
}
