/*
 * Both entry points go through openLink, which starts a view intent for the URL string resource
 * and tells the user when no app can open it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorsaza.gphone.bfont.R;

/**
 * Opens the store page with the publisher's other apps: from the drawer's "more apps" entry and
 * from the gift box when no ad is loaded.
 */
public final class StoreLinkHelper {
    public static void openMoreApps(Activity activity) {
        openLink(activity);
    }

    public static void openLink(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.more_apps_url)));
            // NEW_TASK lets the store or browser open in its own task instead of inside this
            // window's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the intent, such as no app handling it, ends in the no-app
            // message rather than a crash.
            ToastUtils.show(activity, null, activity.getString(R.string.bl_no_app_found));
        }
    }
}
