/*
 * Starts a view intent for the given URI and turns any failure to start it into a message for the
 * user.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorsaza.gphone.bfont.R;

/**
 * Opens a web page in the browser; without one the user is told no app was found.
 */
public final class UrlLauncher {
    public static void openUrl(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // A fragment activity shows the message as a dialog, and any other activity shows it
            // as a toast.
            ToastUtils.showActivityMessage(activity, null, activity.getString(R.string.bl_no_app_found));
        }
    }
}
