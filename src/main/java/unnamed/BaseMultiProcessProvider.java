/*
 * Works out a content-provider authority from the app's package name and stores it in a static
 * field shared across the process. resolveAuthority builds the authority string, resolves the
 * matching provider through the package manager and checks whether that provider runs in a process
 * named after the package. It then passes the result to setAuthority, which keeps only the first
 * non-empty authority it receives.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

public abstract class BaseMultiProcessProvider extends ContentProvider {
    /**
     * Null until setAuthority first accepts a value, and unchanged after that.
     */
    public static String authority;

    public static synchronized void resolveAuthority(Context context) {
        if (null == context) {
            return;
        }

        final String packageName = context.getPackageName();
        if (null == packageName) {
            return;
        }
        final String targetAuthority = packageName + ".MultiProcessPreferencesProvider";
        final PackageManager pm = AnalyticsHelper.getPackageManager(context);
        if (null == pm) {
            return;
        }
        // Null when no provider with this authority is installed, and in that case the
        // main-process flag stays true.
        ProviderInfo info = pm.resolveContentProvider(targetAuthority, 0);

        boolean mainProcess = true;
        if (null != info) {
            if (!info.processName.equals(packageName)) {
                mainProcess = false;
            }
        }
        setAuthority(targetAuthority, mainProcess);
    }

    public static synchronized void setAuthority(final String authority, boolean mainProcess) {
        if (TextUtils.isEmpty(authority)) {
            return;
        }

        // Both methods synchronize on the class, so concurrent callers cannot race to replace a
        // value that is already stored.
        if ((null != BaseMultiProcessProvider.authority) && !authority.equals(BaseMultiProcessProvider.authority)) {
            return;
        }

        // Only the first authority is kept.
        if (null == BaseMultiProcessProvider.authority) {
            BaseMultiProcessProvider.authority = authority;
        }
    }
}
