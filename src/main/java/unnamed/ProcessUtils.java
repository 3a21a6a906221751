/*
 * Works out and caches the current process name and a short suffix for it, and decides whether the
 * current process is one that may run. initProcessNames fills both volatile fields once under the
 * class lock. getProcessName and isValidProcess call it first, so later calls only read the cache.
 * killProcess ends the current process.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public final class ProcessUtils {

    public static volatile String processName;
    public static volatile String processSuffix;

    /**
     * A null context or null name counts as allowed. Otherwise only the package's own process, or
     * one whose name ends in ":bg", passes: "com.app:bg" is allowed and "com.app:remote" is not.
     */
    public static boolean isAllowedProcess(final Context context, final String s) {
        boolean z = true;
        if (context == null) {
            return true;
        }
        if (s == null) {
            return true;
        }

        if (!s.equals(context.getPackageName()) && !s.endsWith(":bg")) {
            z = false;
        }
        return z;
    }

    public static void killProcess() {
        try {
            // Exits with status 10 if killing the process returns; any Throwable from either step
            // is swallowed.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Throwable unused) {
        }
    }

    public static String getProcessName(final Context context) {
        initProcessNames(context);
        if (processName != null) {
            return processName;
        }
        synchronized (ProcessUtils.class) {
            return processName;
        }
    }

    public static boolean isValidProcess(final Context context) {
        if (context == null) {
            return true;
        }
        return isAllowedProcess(context, getProcessName(context));
    }

    /**
     * Needs a non-null context until both fields are set, because the fallback name and the suffix
     * are both derived from the package name.
     */
    public static void initProcessNames(final Context context) {
        if (processName == null) {
            synchronized (ProcessUtils.class) {
                if (processName == null) {
                    String s = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        s = android.app.Application.getProcessName();
                    } else {
                        // Before API 28, the name is found by matching this pid in the
                        // running-process list; a missing service, an empty list or no match
                        // leaves it null.
                        int ipid = android.os.Process.myPid();
                        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        if (mActivityManager != null) {
                            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
                            if (appProcesses != null && appProcesses.size() > 0) {
                                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                                    if (appProcess != null && appProcess.processName != null && ipid == appProcess.pid) {
                                        s = appProcess.processName;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    processName = s;
                    // A null or empty name falls back to the package name, so the suffix step
                    // below always has a name to work from.
                    if (TextUtils.isEmpty(processName)) {
                        processName = context.getPackageName();
                    }
                }
            }
        }
        if (processSuffix == null) {
            synchronized (ProcessUtils.class) {
                if (processSuffix == null) {
                    String packageName = context.getPackageName();
                    if (processName.startsWith(packageName)) {
                        // For package "com.app", "com.app:remote" gives "remote", "com.app.svc"
                        // gives "svc", and "com.app" itself gives "main"; a name that does not
                        // start with the package is used whole.
                        String suffix = processName.substring(packageName.length());
                        if (suffix.startsWith(":") || suffix.startsWith(".")) {
                            suffix = suffix.substring(1);
                        }

                        processSuffix = suffix.length() == 0 ? "main" : suffix;
                    } else {

                        processSuffix = processName;
                    }
                }
            }
        }
    }
}
