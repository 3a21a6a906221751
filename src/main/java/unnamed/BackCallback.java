/*
 * Back-press callback that first offers the press to its Availability handler. If the handler
 * declines, it dispatches the press again with itself disabled, so the dispatcher reaches the next
 * enabled callback or the activity's default back action. setCanGoBack switches the callback on
 * and off.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentActivity;

/**
 * Back press handler that asks its Availability first; when that does not consume the press, the
 * press goes on to the next callback or the default behaviour.
 */
public final class BackCallback extends OnBackPressedCallback {
    public final Availability handler;
    public final OnBackPressedDispatcher dispatcher;

    public BackCallback(boolean enabled, Availability handler, OnBackPressedDispatcher dispatcher, FragmentActivity owner) {
        super(enabled);
        this.handler = handler;
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleOnBackPressed() {
        if (handler.handleBack()) {
            return;
        }
        // Passed on with this callback switched off for the moment.
        setEnabled(false);
        try {
            // Without the disabling above, the dispatcher would pick this callback again and
            // recurse.
            dispatcher.onBackPressed();
        } finally {
            // The finally block re-enables the callback even when the next handler throws, so
            // later presses still reach it.
            setEnabled(true);
        }
    }

    public void setCanGoBack(boolean canGoBack) {
        setEnabled(canGoBack);
    }
}
