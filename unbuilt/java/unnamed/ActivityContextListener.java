/*
 * A listener that, once its ComponentActivity's context becomes available, hands the activity and
 * that context to the static ComponentActivity.驉 method.
 */
package unnamed;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

public final class ActivityContextListener implements OnContextAvailableListener {
    public final ComponentActivity activity;

    public ActivityContextListener(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        ComponentActivity.驉(activity, context);
    }
}
