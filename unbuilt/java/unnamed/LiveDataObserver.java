/*
 * Wraps a lifecycle function as a LiveData observer that passes every changed value to it.
 * Equality and hash code come from the wrapped function, so two wrappers of the same function
 * compare equal.
 */
package unnamed;

import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer, SinkProvider {
    public final LifecycleFunction action;

    public LiveDataObserver(ViewLifecycleCallback callback) {
        this.action = callback;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof Observer) && (other instanceof SinkProvider) && StringEquals.areEqual(getSink(), ((SinkProvider) other).getSink());
    }

    @Override
    public final int hashCode() {
        return getSink().hashCode();
    }

    @Override
    public final LifecycleFunction getSink() {
        return this.action;
    }

    @Override
    public final void onChanged(Object obj) {
        this.action.invoke(obj);
    }
}
