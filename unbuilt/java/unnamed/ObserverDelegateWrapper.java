package unnamed;

import androidx.lifecycle.Observer;

/**
 * Lets a function sink register as an {@link Observer}. Equal to any other
 * {@link Observer} that is also a {@link SinkProvider} with an equal sink;
 * the hash code is the sink's.
 */
public final class ObserverDelegateWrapper implements Observer, SinkProvider {
    public final LifecycleFunction delegate;

    public ObserverDelegateWrapper(ShowMainWndOnFalse delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object other) {
        // Both interfaces are required; a SinkProvider that is not an Observer never equals this.
        if (!(other instanceof Observer) || !(other instanceof SinkProvider)) {
            return false;
        }
        LifecycleFunction otherSink = ((SinkProvider) other).getSink();
        return ErrorReporter2.equalsNullSafe(this.delegate, otherSink);
    }

    @Override
    public int hashCode() {
        // Equal sinks give equal hash codes. delegate must be non-null here, though equals
        // compares it null-safely.
        return this.delegate.hashCode();
    }

    @Override
    public LifecycleFunction getSink() {
        return delegate;
    }

    @Override
    public void onChanged(Object value) {
        // Each value is passed to the sink unchanged.
        delegate.invoke(value);
    }
}
