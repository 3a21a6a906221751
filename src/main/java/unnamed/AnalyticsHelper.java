/*
 * Thin static lookups for package details: SignatureCache gives the signature, PackageInfoUtils
 * the package info and the application flags the build kind.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package facts for the reports and the integrity checks: the package manager, the signing
 * certificate, the build kind and the install time.
 */
public final class AnalyticsHelper {

    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    /**
     * The bytes of the app's signing certificate, as SignatureCache keeps them.
     */
    public static byte[] getSignatureBytes(Context context) {
        return SignatureCache.getInstance().getSignature(context);
    }

    /**
     * "debug" for a debuggable build, else "release".
     */
    public static String getBuildTag(Context context) {
        // Only the debuggable flag bit of the application info is tested.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }

    /**
     * When the app was first installed, 0 when unknown.
     */
    public static long firstInstallTime(Context context) {
        PackageInfo pi = PackageInfoUtils.getPackageInfo(context, context.getPackageName());
        // When the package info cannot be read, 0 comes back instead of an exception.
        return pi == null ? 0L : pi.firstInstallTime;
    }
}
