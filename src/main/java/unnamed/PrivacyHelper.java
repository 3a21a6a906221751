/*
 * Opens the fixed privacy policy address by parsing it as a Uri and passing it to UrlLauncher.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

/**
 * The app's privacy policy page.
 */
public final class PrivacyHelper {
    public static final String POLICY_URL = "https://www.app-vendor.example/privacy_policy.htm";

    public static void openPolicy(Activity activity) {
        UrlLauncher.openUrl(activity, Uri.parse(POLICY_URL));
    }
}
