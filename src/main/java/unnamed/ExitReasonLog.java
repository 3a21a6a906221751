/*
 * Builds a text section listing this package's recorded process exit reasons, opened by a
 * DeviceReport section header and closed by a fixed footer line. Before Android 11, with an empty
 * list, or when anything throws, it returns an empty string and drops any partly built text.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.Build;

import java.util.List;

public final class ExitReasonLog {

	public static final String getExitReasons(BaseApplication ce)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
			return ""; //We can get last exit info from Android 11 onwards

		try {
			ActivityManager activityMgr = ce.getSystemService(ActivityManager.class);
			final List aeiList = WindowApiHelper.getExitReasons(activityMgr, ce.getPackageName());
			if (aeiList.size() > 0) {
				StringBuilder buff = new StringBuilder();
				DeviceReport.appendSection("process exit reasons", buff);
				for (Object item : aeiList) {
					ApplicationExitInfo info = WindowCompat.castToExitInfo(item);
					// Removing the "ApplicationExitInfo(timestamp=" text makes each line begin
					// with the timestamp value.
					String msg = StringUtils.replace(WindowApiHelper.describeExitInfo(info), "ApplicationExitInfo(timestamp=", "");
					int reason = info.getReason();
					// expected exit reasons are not marked with "* "
					buff.append(reason != 1 && reason != 8 && reason != 10 && reason != 11 ? "* " : "");
					buff.append(msg);
					buff.append('\n');
				}
				buff.append("=== end of process exit reasons ===\n\n");
				return buff.toString();
			}
		} catch (Throwable tr) {
		}
		return "";
	}
}
