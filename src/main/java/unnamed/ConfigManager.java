/*
 * Static helpers around the Remote Config holder, the share sheet, the current Android user and
 * running a command. load takes the config from RemoteConfigHolder's shared instance and starts an
 * asynchronous fetch-and-activate. Only a successful task sets the holder's initialized flag, so
 * readers must cope with the flag still being false. The other methods stand alone and fail by
 * doing nothing, logging, or returning an empty list.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorsaza.gphone.bfont.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote Config access, sharing the app, and small system helpers.
 */
public final class ConfigManager {

    public static RemoteConfigHolder getRemoteConfig() {
        return RemoteConfigHolder.Holder.instance;
    }

    /**
     * Starts fetching and activating the Remote Config; the holder is marked initialized when
     * that succeeds.
     */
    public static void load() {
        final RemoteConfigHolder holder = getRemoteConfig();
        FirebaseRemoteConfig config = holder.remoteConfig;
        // With no config there is nothing to fetch, and initialized keeps its value.
        if (config == null) {
            return;
        }
        try {
            config.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    // A failed task leaves initialized unchanged. The task's result, which says
                    // whether new values were activated, is not looked at.
                    if (task.isSuccessful()) {
                        holder.initialized = true;
                    }
                }
            });
        } catch (Throwable e) {
            // Exceptions thrown while starting the fetch are logged rather than passed on; errors
            // of the fetch itself only show up as a failed task.
            BaseApplication.logError("blRemoteCfgManager.load()", e);
        }
    }

    /**
     * Offers the app's store page through the system share sheet.
     */
    public static void shareApp(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // The text is the app name followed, on the next line, by the store page address built
        // from this package name.
        String text = activity.getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id="
                + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // The chooser has no title, and its result returns to the activity's onActivityResult
            // with requestCode.
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.logException(activity, "share app", e, false);
        }
    }

    /**
     * The Android user id of this process.
     */
    public static int getUserId() {
        // Android gives each user a block of 100000 uids. So uid 1010123 belongs to user 10, and
        // any app uid of user 0 gives 0.
        return android.os.Process.myUid() / 100000;
    }

    /**
     * Runs the command and returns the lines it prints; empty when it cannot run.
     */
    public static List<String> readLines(String[] command) {
        ArrayList<String> lines = new ArrayList<>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            // Only standard output is read.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
            // The wait happens after the output is read to its end. The exit code is not checked,
            // so a failing command still returns what it printed.
            process.waitFor();
        } catch (Exception e) {
            // Any failure, including an interrupted wait, discards the lines already read, so
            // callers get either the whole output or nothing.
            lines.clear();
        } finally {
            if (process != null) {
                // The process is destroyed on every path, so no child is left running.
                process.destroy();
            }
        }
        return lines;
    }
}
