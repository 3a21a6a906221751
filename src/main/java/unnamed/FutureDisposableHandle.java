/*
 * Lets a scheduled future be cancelled through the TaskCallback interface. execute cancels the
 * future without interrupting it, so a run that has already started goes on to completion. Only a
 * run that has not yet started is stopped. toString wraps the future's own text.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public final class FutureDisposableHandle implements TaskCallback {
    public final Future<?> future;

    public FutureDisposableHandle(ScheduledFuture<?> future) {
        this.future = future;
    }

    @Override
    public final void execute() {
        boolean mayInterruptIfRunning = false;

        future.cancel(mayInterruptIfRunning);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DisposableFutureHandle[");
        sb.append(future);
        sb.append(']');
        return sb.toString();
    }
}
