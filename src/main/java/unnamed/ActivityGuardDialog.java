/*
 * Dialog whose show() does nothing when its unwrapped context is an Activity that
 * blBaseGgFrgWnd.IsWndInvalid reports, and otherwise shows it while swallowing any exception the
 * platform show throws.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

public final class ActivityGuardDialog extends AppCompatDialog
{
    public ActivityGuardDialog(@NonNull Context context,
                               @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        // Unwrapped before the instanceof check, because a wrapper context is not itself an
        // Activity.
        final Context ctx = BaseAdActivity.unwrapContext(getContext());
        if ((ctx instanceof Activity) && blBaseGgFrgWnd.IsWndInvalid((Activity) ctx)) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            // ignored
        }
    }
}
