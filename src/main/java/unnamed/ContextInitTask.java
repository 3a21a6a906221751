/*
 * Runnable that, when run, calls signatureCache.getSignature with the stored context and discards
 * the returned value; nothing happens until some executor runs it.
 */
package unnamed;

import android.content.Context;

public final class ContextInitTask implements Runnable {
    public final SignatureCache signatureCache;
    public final Context context;

    public ContextInitTask(SignatureCache signatureCache, Context context) {
        this.signatureCache = signatureCache;
        this.context = context;
    }

    @Override
    public final void run() {
        this.signatureCache.getSignature(this.context);
    }
}
