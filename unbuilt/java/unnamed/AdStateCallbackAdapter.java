/*
 * Turns an AdRequestState into callbacks. It reads the loaded flag under the state's lock, and if
 * the state is neither loaded nor in error it only calls onComplete and returns TRUE. Otherwise it
 * calls onClear when loaded, then onError when in error, then onComplete, and returns FALSE.
 */
package unnamed;

public final class AdStateCallbackAdapter implements StateHandler {
    public final AppLogger.AdsCallback callback;

    public AdStateCallbackAdapter(final AppLogger.AdsContext callback) {
        this.callback = callback;
    }

    @Override
    public final Object handleState(final AdRequestState state) {
        final boolean success;
        Object loaded = state.lock;
        synchronized (loaded) {
            success = state.loaded;
        }
        final boolean error = state.hasError();
        if (!success && !error) {
            callback.onComplete();
            return Boolean.TRUE;
        }

        if (success) {
            callback.onClear();
        }
        if (error) {
            Throwable error_ = state.getError();
            callback.onError(error_);
        }
        callback.onComplete();
        return Boolean.FALSE;
    }
}
