package unnamed;

import android.window.OnBackInvokedCallback;

/**
 * Lets a plain Runnable serve as the platform back callback.
 */
public final class BackInvokedCallbackAdapter implements OnBackInvokedCallback {

    public final Runnable callback;

    /**
     * Creates a new adapter that wraps the provided callback.
     *
     * @param callback The callback to be invoked when back is pressed
     */
    public BackInvokedCallbackAdapter(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Called when back is invoked.
     */
    @Override
    public final void onBackInvoked() {
        // Forward the callback to the wrapped runnable
        callback.run();
    }
}
