/*
 * Helpers for sizing and copying files. roundToStorageUnit rounds a byte count up to a
 * power-of-two step of a storage unit, closeQuietly closes a stream and ignores any error, and
 * copyStreamToFile uses it to copy an open input stream into a replacement file.
 */
package unnamed;

import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils {
	/**
	 * Units are 1024 bytes, or 1000 from Android O on. The loop returns the first step whose value
	 * plus half its unit reaches size. For unit 1, half a unit is 0. Example with base 1000 and
	 * size 3000: the steps 1 to 512 all fall short. Then 1000 + 500 and 2000 + 500 fall short, and
	 * 4000 + 500 ≥ 3000, so it returns 4000. A size of zero or less returns 1.
	 */
	public static long roundToStorageUnit(long size) {
		long base = 1024;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			base = 1000;
		}

		// steps through 1, 2, 4 ... 512 of each unit, then moves to the next unit
		long multiplier = 1;
		long unit = 1;
		while (true) {
			long value = multiplier * unit;
			if (unit / 2 + value >= size) {
				return value;
			}
			multiplier <<= 1;
			if (multiplier > 512) {
				unit *= base;
				multiplier = 1;
			}
		}
	}

	/**
	 * Any Throwable is swallowed, including the NullPointerException a null argument raises.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (Throwable t) {
		}
	}

	/**
	 * Returns false on any IOException from open, read or write. The input stream is left open for
	 * the caller, and the output is closed in every case.
	 */
	public static boolean copyStreamToFile(FileInputStream ips, File destFile) {
		boolean success = false;

		FileOutputStream fos = null;
		try {
			if (destFile.exists()) {
				destFile.delete();
			}
			fos = new FileOutputStream(destFile);

			byte[] buffer = new byte[4096];
			int count;
			// A read result of -1 ends the copy.
			while ((count = ips.read(buffer)) >= 0) {
				fos.write(buffer, 0, count);
			}
			try {
				fos.flush();
			} catch (Throwable t) {
			}
			// Success is set before the sync, so a failed sync to disk leaves the result true.
			success = true;
			try {
				FileChannel channel = fos.getChannel();
				channel.force(true);
			} catch (Throwable t) {
			}
		} catch (IOException ioe) {
			success = false;
		} finally {
			if (fos != null) {
				closeQuietly(fos);
			}
		}

		return success;
	}
}
