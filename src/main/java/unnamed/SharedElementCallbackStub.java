package unnamed;

import androidx.core.app.SharedElementCallback;

/**
 * Empty {@link SharedElementCallback} subclass.
 */
public final class SharedElementCallbackStub extends SharedElementCallback {
}
