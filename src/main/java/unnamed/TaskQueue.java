/*
 * Lets any non-null context take log lines and leaves flushing to the subclass's onFlush, which
 * closing the log calls.
 */
package unnamed;

import android.content.ContextWrapper;

/**
 * A RunLogger whose lines are flushed by the subclass; closing the log flushes it.
 */
public abstract class TaskQueue extends RunLogger {

    public abstract void onFlush();

    @Override
    public boolean canLogTo(ContextWrapper context) {
        return context != null;
    }

    @Override
    public void closeLog() {
        onFlush();
    }
}
