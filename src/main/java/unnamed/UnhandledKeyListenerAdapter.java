/*
 * Adapts AndroidX's compat unhandled-key listener to the platform
 * View.OnUnhandledKeyEventListener. It passes each view and key event through and returns the
 * compat listener's answer unchanged.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class UnhandledKeyListenerAdapter implements View.OnUnhandledKeyEventListener {
    public final ViewCompat.OnUnhandledKeyEventListenerCompat compat;

    public UnhandledKeyListenerAdapter(ViewCompat.OnUnhandledKeyEventListenerCompat compat) {
        this.compat = compat;
    }

    @Override
    public final boolean onUnhandledKeyEvent(View v, KeyEvent event) {
        return compat.onUnhandledKeyEvent(v, event);
    }
}
