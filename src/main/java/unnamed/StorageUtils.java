/*
 * Finds paths of removable storage and lazily derives five static key strings. getExtraSdCardPaths
 * first asks getRemovableVolumePaths for non-primary volumes. Only when that yields nothing does
 * it fall back to a second scan, and then to fixed mount paths chosen by manufacturer. Both path
 * methods return null instead of an empty array when nothing is found.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public final class StorageUtils {
    public static String storageKeyA;
    public static String storageKeyB;
    public static String storageKeyC;
    public static String storageKeyD;
    public static String storageKeyE;

    public static void initKeys() {
        // storageKeyC doubles as the done flag: once it is set, later calls skip every derivation.
        // Each encoded string is combined with the Activity class name through
        // CommonUtils.xorBytes.
        if (storageKeyC == null) {
            String name = Activity.class.getName();
            storageKeyC = CommonUtils.xorBytes("DAERHBs", name);
            storageKeyD = CommonUtils.xorBytes("TgoBBEALCEECG19YLg8QRg", name);
            storageKeyA = CommonUtils.xorBytes("TgMKBkAaAU0UAhUBIBARCg", name);
            storageKeyB = CommonUtils.xorBytes("TgoBBEALCEECG19KLE4", name);
            CommonUtils.xorBytes("Th4WHQxGF0sNFl9DLhYaHQUdFQ0S", name);
            CommonUtils.xorBytes("BQsSGwwM", name);
            CommonUtils.xorBytes("DAERHBsMAA4OHlA", name);
            storageKeyE = CommonUtils.xorBytes("Th4WHQxGF0sNFl9DLhYaHQU", name);
        }
    }

    public static String[] getExtraSdCardPaths() {
        String[] removableVolumePaths = getRemovableVolumePaths();
        if (removableVolumePaths != null) {
            return removableVolumePaths;
        }
        // Takes the first non-empty entry of this second scan. A null array, or one whose entries
        // are all empty, leaves str null.
        String[] removableVolumePaths2 = getRemovableVolumePaths();
        String str = null;
        if (removableVolumePaths2 != null) {
            int length = removableVolumePaths2.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                String str2 = removableVolumePaths2[i];
                if (!TextUtils.isEmpty(str2)) {
                    str = str2;
                    break;
                }
                i++;
            }
        }
        // Fixed paths are tried only when no volume path was found and DeviceChecks.isAndroidR()
        // returns false.
        if (str == null && !DeviceChecks.isAndroidR()) {
            String str3 = Build.MANUFACTURER;
            String str4 = Build.DEVICE;
            if (str4 != null) {
                // Lowercasing lets the prefix tests below match any letter case of Build.DEVICE; a
                // null device fails them.
                str4 = str4.toLowerCase();
            }
            if ("samsung".equalsIgnoreCase(str3)) {
                // In this branch a device matching the prefix gets "/storage/sdcard1", and any
                // other device, null included, gets "/mnt/extSdCard".
                str = (str4 == null || !str4.startsWith("gt-i9100")) ? "/mnt/extSdCard" : "/storage/sdcard1";
            } else if ("asus".equalsIgnoreCase(str3)) {
                // Here a device without the prefix leaves str null, so the method returns null.
                if (str4 != null && str4.startsWith("me173x")) {
                    str = "/Removable/MicroSD";
                }
            } else if (!"huawei".equalsIgnoreCase(str3)) {
                if ("htc".equalsIgnoreCase(str3)) {
                    str = "/sdcard2";
                } else if ("fih".equalsIgnoreCase(str3)) {
                    str = "/storage/sdcard1";
                }
            } else {
                str = "/storage/sdcard1";
            }
        }
        if (str != null) {
            return new String[]{str};
        }
        return null;
    }

    public static String[] getRemovableVolumePaths() {
        ArrayList arrayList;
        Context context = BaseApplication.getInstance();
        if (context != null) {
            arrayList = null;
            for (VolumeInfo next : StorageVolumes.getVolumes((StorageManager) context.getSystemService("storage"))) {
                // Only non-primary volumes of type 0 that have a non-null path are collected; the
                // list is created at the first match.
                if (!next.isPrimary() && next.getType() == 0) {
                    File path = next.getPath();
                    if (path != null) {
                        if (arrayList == null) {
                            arrayList = new ArrayList();
                        }
                        arrayList.add(path.getPath());
                    }
                }
            }
        } else {
            arrayList = null;
        }
        // Never returns an empty array: a null application context, or no matching volume, gives
        // null.
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        return (String[]) arrayList.toArray(new String[0]);
    }
}
