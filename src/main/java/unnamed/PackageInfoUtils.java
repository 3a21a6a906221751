/*
 * Reads the app's own PackageManager data. A lazily built singleton keeps the package info fetched
 * with signing flags. Static helpers return the first signer, the requested permissions and those
 * not granted. Every lookup catches its errors and returns null, so callers must check for null
 * instead of catching exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.util.ArrayList;

/**
 * The app's own package information: signing certificate and permissions.
 */
public final class PackageInfoUtils {
    /**
     * Built on first use by getInstance; volatile so other threads see the finished object. Two
     * first calls at once may each build one, and both read the same package.
     */
    public static volatile PackageInfoUtils instance;

    /**
     * The app's package info with its signing certificates, null when it cannot be read.
     */
    public final PackageInfo packageInfo;

    public PackageInfoUtils(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public static PackageInfoUtils getInstance() {
        if (instance == null) {
            BaseApplication app = BaseApplication.getInstance();
            // Android 9 added GET_SIGNING_CERTIFICATES, so the flag is chosen by version;
            // packageInfo is still null if the lookup fails.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            instance = new PackageInfoUtils(getPackageInfo(app, app.getPackageName(), flags));
        }
        return instance;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The first signing certificate of the app, null when the package has none.
     */
    public static Signature getSignature(Context context) {
        Signature[] signatures = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // A null signingInfo leaves signatures null and the result null.
                if (pi.signingInfo != null) {
                    signatures = pi.signingInfo.getApkContentsSigners();
                }
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
        } catch (Throwable e) {
            return null;
        }
        // Only the first signer is returned; an empty array also gives null.
        return signatures == null || signatures.length == 0 ? null : signatures[0];
    }

    public static String[] getRequestedPermissions(Context context) {
        PackageInfo pi = getPackageInfo(context, context.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Null when the lookup fails or the app requests no permissions.
        return pi == null ? null : pi.requestedPermissions;
    }

    /**
     * The requested permissions that are not granted, null when they cannot be read.
     */
    public static String[] getDeniedPermissions(Context context) {
        PackageInfo pi = getPackageInfo(context, context.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (pi == null || pi.requestedPermissions == null) {
            return null;
        }
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < pi.requestedPermissions.length; i++) {
            // requestedPermissionsFlags matches requestedPermissions index for index. For example,
            // permissions {A, B} with flags {GRANTED, 0} give {B}. When the flags array is
            // missing, every permission counts as denied.
            boolean granted = pi.requestedPermissionsFlags != null
                    && (pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
            if (!granted) {
                denied.add(pi.requestedPermissions[i]);
            }
        }
        // When every permission is granted the result is an empty array, so null means only that
        // the info could not be read.
        return denied.toArray(new String[0]);
    }
}
