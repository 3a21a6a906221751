/*
 * Observer that forwards each value to a LifecycleFunction and compares by that function. Any
 * object that is both an Observer and a SinkProvider equals this one when ErrorReporter2.isEqual
 * accepts the two sinks. hashCode follows the same function to stay consistent with equals.
 */
package unnamed;

import androidx.lifecycle.Observer;

public final class ObserverWrapper implements Observer, SinkProvider {
    public final LifecycleFunction function;

    public ObserverWrapper(AdDismissCallback adDismissCallback) {
        this.function = adDismissCallback;
    }

    @Override
    public final LifecycleFunction getSink() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Observer && obj instanceof SinkProvider) {
            LifecycleFunction sink = ((SinkProvider) obj).getSink();
            result = ErrorReporter2.isEqual(this.function, sink);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
