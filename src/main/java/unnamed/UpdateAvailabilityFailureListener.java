/*
 * Task failure listener that reports the exception through ErrorLogger with a fixed message, using
 * the application instance as the context.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

public final class UpdateAvailabilityFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception error) {
        BaseApplication application = BaseApplication.getInstance();
        ErrorLogger.logException(application, "get update availability failure", error, false);
    }
}
