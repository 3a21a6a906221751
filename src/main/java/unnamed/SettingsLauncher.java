/*
 * Opens the system usage-access settings screen for an Activity, a Fragment or any other caller.
 * openUsageAccessSettings tries four intents in order: the usage-access action, an explicit
 * Settings component for it, the security-settings action, and that action with an explicit
 * component. It returns true at the first one whose start does not throw. If all four throw, it
 * shows a not-found message and returns false. startSettingsActivity decides from the caller's
 * type how each intent is started.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lorsaza.gphone.bfont.R;

public final class SettingsLauncher {
    /**
     * A shared instance with no fields; the static methods are reached through it.
     */
    public static final SettingsLauncher instance = new SettingsLauncher();

    // Tries several settings screens in turn; shows a dialog if none of them can be opened.
    public static final boolean openUsageAccessSettings(int requestCode, Object caller) {
        SettingsLauncher self = instance;
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            self.startSettingsActivity(caller, intent, requestCode);
            return true;
        } catch (Exception e1) {
            try {
                Intent altIntent = new Intent();
                ComponentName component = new ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings$UsageAccessSettingsActivity");
                altIntent.setComponent(component);
                self.startSettingsActivity(caller, altIntent, requestCode);
                return true;
            } catch (Exception e2) {}
            try {
                Intent securityIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                self.startSettingsActivity(caller, securityIntent, requestCode);
                return true;
            } catch (Exception e2) {}
            try {
                Intent fallbackIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                ComponentName fallbackComponent = new ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings$SecuritySettingsActivity");
                fallbackIntent.setComponent(fallbackComponent);
                self.startSettingsActivity(caller, fallbackIntent, requestCode);
                return true;
            } catch (Exception e3) {
                // This runs only after every candidate has thrown. The message needs a Context: the
                // caller itself, a Fragment's context, or the application instance for anything
                // else, including null. Only an Activity can host the dialog; other contexts get a toast.
                Context context = (caller instanceof Activity)
                        ? (Context) caller
                        : ((caller instanceof Context)
                        ? (Context) caller
                        : ((caller instanceof androidx.fragment.app.Fragment)
                        ? ((androidx.fragment.app.Fragment) caller).getContext()
                        : BaseApplication.getInstance()));
                // Covers a Fragment whose getContext() returns null, for example when it is not
                // attached.
                if (context == null) {
                    context = BaseApplication.getInstance();
                }
                if (context instanceof Activity) {
                    new android.app.AlertDialog.Builder(context)
                            .setMessage(R.string.bl_no_app_found)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else {
                    android.widget.Toast.makeText(context, R.string.bl_no_app_found,
                            android.widget.Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }
    }

    public static void startSettingsActivity(Object caller, Intent intent, int requestCode) {
        // Activities and Fragments start for a result, so requestCode comes back to them; any
        // other caller uses a plain start, and requestCode is ignored.
        if (caller instanceof Activity) {
            ((Activity) caller).startActivityForResult(intent, requestCode);
        } else if (caller instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) caller).startActivityForResult(intent, requestCode, null);
        } else {
            Context context = (caller instanceof Context)
                    ? (Context) caller : BaseApplication.getInstance();
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context;
            // it is added to the caller's Intent object itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
