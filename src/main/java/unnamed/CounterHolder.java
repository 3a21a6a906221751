package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public final class CounterHolder {

    public static final AtomicInteger targetSdkCache = new AtomicInteger(0);
    public static final AtomicInteger minSdkCache = new AtomicInteger(0);

    /**
     * From Q on, the flag is read by reflection, and any failure or null result reads as false.
     * Before Q this always returns true.
     */
    public static boolean hasLegacyExternalStorage(ApplicationInfo appInfo) {
        if (DeviceChecks.isAndroidQ()) {
            try {
                Method m = ApplicationInfo.class.getMethod("hasRequestedLegacyExternalStorage");
                Boolean ok = (Boolean) m.invoke(appInfo);
                return ok != null ? ok.booleanValue() : false;
            } catch (Throwable ignore) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The app's minSdkVersion. 0 means not cached, so a null ApplicationInfo or a zero value is
     * recomputed on every call. Before API 24 the field does not exist and the value is always 1.
     */
    public static int getMinSdkVersion(Context ctx) {
        if (minSdkCache.get() == 0) {
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            if (appInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    int minSdk = appInfo.minSdkVersion;
                    minSdkCache.set(minSdk);
                } else {
                    minSdkCache.set(1);
                }
            } else {
                minSdkCache.set(0);
            }
        }
        return minSdkCache.get();
    }

    /**
     * Same caching as getMinSdkVersion. Concurrent first calls may both compute, but they store the
     * same value.
     */
    public static int getTargetSdkVersion(Context ctx) {
        if (targetSdkCache.get() == 0) {
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            if (appInfo != null) {
                targetSdkCache.set(appInfo.targetSdkVersion);
            } else {
                targetSdkCache.set(0);
            }
        }
        return targetSdkCache.get();
    }

}
