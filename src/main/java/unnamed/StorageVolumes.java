/*
 * Calls StorageManager.getVolumes through reflection. It returns the List that call yields, or a
 * new empty ArrayList when the method is missing, the call throws an Exception, or the result is
 * not a List.
 */
package unnamed;

import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StorageVolumes {
    public static Method cachedMethod;
    public static Method otherCachedMethod;
    public static Method getVolumesMethod;

    static {
        UUID.fromString("0f95a519-dae7-5abf-9519-fbd6209e05fd");
        UUID.fromString("5d258386-e60d-59e3-826d-0089cdd42cc0");
    }

    public static List<VolumeInfo> getVolumes(StorageManager storageManager) {
        // The lookup is cached only on success, so a missing method is looked up and logged again
        // on every call.
        if (getVolumesMethod == null) {
            try {
                getVolumesMethod = StorageManager.class.getDeclaredMethod("getVolumes");
            } catch (NoSuchMethodException e) {
                ErrorLogger.log(BaseApplication.getInstance(), "StorageManager.getVolumes() not found");
            }
        }
        Method method = getVolumesMethod;
        if (method != null) {
            try {
                Object result = method.invoke(storageManager);
                if (result instanceof List) {
                    return (List) result;
                }
                // A null or non-List result becomes an exception here, so the catch below logs it
                // and the empty list is returned.
                throw new NullPointerException("StorageManager.getVolumes() returns null!");
            } catch (Exception e) {
                BaseApplication.logError("failed to call StorageManager.getVolumes()", e);
            }
        }
        return new ArrayList<>();
    }
}
