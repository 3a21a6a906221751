/*
 * Listener that, once the activity's context becomes available, passes the stored activity and
 * that context to FragmentActivity.new_.
 */
package unnamed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

public final class ActivityContextListener2 implements OnContextAvailableListener {
    public final FragmentActivity activity;

    public ActivityContextListener2(final FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(final Context context) {
        FragmentActivity object = activity;
        FragmentActivity.new_(object, context);
    }
}
