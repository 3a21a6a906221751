package unnamed;

import android.os.Build;
import android.os.StatFs;

/**
 * Returns a file system's total size in bytes; below API 26 it is block count times block size.
 */
public final class StorageSizes {
	public static long getTotalBytes(StatFs statFs) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return statFs.getTotalBytes();
		} else {
			return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
		}
	}
}
