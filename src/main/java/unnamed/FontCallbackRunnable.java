package unnamed;

import androidx.core.content.res.ResourcesCompat;

/** A Runnable class that invokes the onFontRetrievalFailed method of the FontCallback. */
public final class FontCallbackRunnable implements Runnable {

    /**
     * Both fields are fixed at construction, so every run reports the same callback and the same
     * result code.
     */
    public final ResourcesCompat.FontCallback callback;
    public final int resultCode;

    public FontCallbackRunnable(ResourcesCompat.FontCallback callback, int i) {
        // Store the FontCallback and the result code in the class fields.
        this.callback = callback;
        this.resultCode = i;
    }

    // Overriding the run method from the Runnable interface.
    @Override
    public final void run() {
        // Invoke the onFontRetrievalFailed method of the FontCallback with the result code.
        callback.onFontRetrievalFailed(resultCode);
    }
}
