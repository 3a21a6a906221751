/*
 * Adapts a ResultSupplier to the platform's OnBackInvokedCallback. Each back invocation calls
 * getResult and discards whatever it returns.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import androidx.activity.OnBackPressedDispatcher;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final ResultSupplier callback;

    public BackCallbackAdapter(ResultSupplier resultSupplier) {
        this.callback = resultSupplier;
    }

    public final void onBackInvoked() {
        OnBackPressedDispatcher.Api33Impl api33Impl = OnBackPressedDispatcher.Api33Impl.豅;
        this.callback.getResult();
    }
}
