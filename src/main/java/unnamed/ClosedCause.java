/*
 * Wraps a Throwable with a handled flag stored as a volatile int, 1 or 0, so handledUpdater can
 * change it atomically. The updater finds the field by its exact name, so renaming
 * _handled$volatile breaks class initialisation.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class ClosedCause {
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(ClosedCause.class, "_handled$volatile");
    public final Throwable cause;
    private volatile int _handled$volatile;

    public ClosedCause(Throwable th, boolean z) {
        this.cause = th;
        this._handled$volatile = z ? 1 : 0;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "[" + this.cause + "]";
    }
}
