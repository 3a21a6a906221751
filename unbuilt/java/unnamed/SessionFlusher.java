/*
 * Ads task whose flushSession opens the _base_sess session store for the saved context and flushes
 * it.
 */
package unnamed;

import android.content.Context;

public final class SessionFlusher extends AppTasks.AdsTask {
    public final Context context;

    public SessionFlusher(Context context) {
        this.context = context;
    }

    @Override
    public final void flushSession() {
        SessionStore.open(this.context, "_base_sess").flush();
    }
}
