/*
 * Detects root access and runs commands through a su process. execute builds the su argument list
 * and writes each "&&"-separated part of the command as its own line, followed by exit. It
 * collects stdout and stderr merged together. runSu adds an init SELinux context for legacy
 * SuperSU, which depends on the cached enforcing flag and the parsed su version. The root, SELinux
 * and version results are cached in static fields after their first computation. RootCheckTask
 * checks root in the background, then either grants the secure-settings permission or shows an
 * error.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.PrefWnd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

public final class RootUtil {

	public interface RootListener {
	}

	public static class SuCommandTask extends BaseAsyncTask<String, Void, Void> {

		/**
		 * Stays -1 when no command is given, and execute also returns -1 when starting or waiting
		 * on the process fails.
		 */
		public int exitCode = -1;
		public final StringBuilder output = new StringBuilder();

		@Override
		public final Void doInBackground(String... param) {
			if (param.length > 0) {
				final String command = param[0];
				if (command != null) {
					exitCode = runSu(command, output);
				}
			}
			return null;
		}
	}

	public static boolean hasToybox() {
		synchronized (RootUtil.class) {
			try {
				return new File("/system/bin/toybox").exists();
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Read the version of toybox
	 *
	 * @return version string
	 */
	public static String getToyboxVersion() {
		synchronized (RootUtil.class) {
			// Only the first output line is used; a null or empty result gives "err".
			final List<String> lines = ConfigManager.readLines(ShellCommand.TOYBOX_VERSION.command);
			if (lines != null && lines.size() > 0) {
				return lines.get(0);
			} else {
				return "err";
			}
		}
	}

	/**
	 * Perform a root shell command.
	 * On a legacy SuperSU with enforcing SELinux, the command runs in the init context.
	 *
	 * @param command which command to run
	 * @return exit code.
	 */
	public static int runSu(String command, StringBuilder output) {
		final String[] extra;
		// On the first call this check may itself start su to query its version, and the result is
		// then cached.
		if (isLegacySuperSu()) {
			extra = new String[] { "-cn", "u:r:init:s0" };
		} else {
			extra = null;
		}

		return execute(extra, command, output);
	}

	public static Boolean rootCache = null;
	/**
	 * Checks go from cheapest to costliest: build tags, known su paths, then two shell commands,
	 * where any non-empty output means rooted. The result is kept for the life of the process.
	 */
	public static boolean isRooted() {
		if (rootCache == null) {
			synchronized (RootUtil.class) {
				if (rootCache == null) {
					// build.prop
					if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
						rootCache = true;
					// su binary
					} else if (hasSuBinary()) {
						rootCache = true;
					// command line
					} else {
						List<String> lines = ConfigManager.readLines(ShellCommand.CHECK_SU_BINARY1.command);
						if (lines != null && lines.size() > 0) {
							rootCache = true;
						} else {
							lines = ConfigManager.readLines(ShellCommand.CHECK_SU_BINARY2.command);
							if (lines == null || lines.size() == 0) {
								rootCache = false;
							} else {
								rootCache = true;
							}
						}
					}
				}
			}
		}
		return rootCache;
	}

	public static int execute(String[] extra, String command, StringBuilder output) {
		int returnCode = -1;
		BufferedWriter writer = null;
		BufferedReader reader = null;

		try {
			Process suProcess = null;
			// With extras, the argument list is su followed by them, e.g. su -cn u:r:init:s0.
			if (extra != null && extra.length != 0) {
				final String[] cmd = new String[1 + extra.length];
				cmd[0] = "su";
				int idx = 1;
				for (String str : extra) {
					cmd[idx++] = str;
				}
				suProcess = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			} else {
				suProcess = new ProcessBuilder("su").redirectErrorStream(true).start();
			}

			final StringBuilder cmdBuilder = new StringBuilder(128);
			if (command.length() > 0) {
				// Each part becomes a separate shell line, so "a && b" is sent as "a\nb\nexit\n"
				// and b runs even if a fails. Blank parts are dropped, and an empty command sends
				// only exit.
				final String[] parts = command.split("&&");
				for (final String part : parts) {
					if (part != null) {
						final String trimPart = part.trim();
						if (trimPart.length() > 0) {
							cmdBuilder.append(trimPart).append("\n");
						}
					}
				}
			}
			// Ending the shell closes its output, which lets the read loop below finish and
			// waitFor return.
			cmdBuilder.append("exit\n");

			try {
				writer = new BufferedWriter(new OutputStreamWriter(suProcess.getOutputStream()));
				writer.write(cmdBuilder.toString());
				writer.flush();
			} catch (IOException ignored) {
			}

			// With a null output buffer the stream is never read. Any earlier content in the
			// buffer is discarded.
			if (output != null) {
				output.setLength(0);
				reader = new BufferedReader(new InputStreamReader(suProcess.getInputStream()), 1024);
				int i = 0;
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Lines are joined with a newline between them and no trailing newline.
					if (i++ != 0) {
						output.append("\n");
					}
					output.append(line);
				}
				reader.close();
				reader = null;
			}

			suProcess.waitFor();
			returnCode = suProcess.exitValue();
			suProcess.destroy();
		} catch (IOException e) {
			ErrorLogger.logException(BaseApplication.getInstance(), "run root cmd", e, false);
		} catch (InterruptedException ie) {
			ErrorLogger.logException(BaseApplication.getInstance(), "run root cmd", ie, false);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
		return returnCode;
	}

	public static boolean hasSuBinary() {
		try {
			final String[] suPlaces = { "/su/bin/su", "/system/bin/su", "/system/xbin/su", "/sbin/su",
				"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su", "/system/bin/.ext/su",
				"/system/usr/we-need-root/su", "/data/local/su" };
			for (String place : suPlaces) {
				if ((new File(place)).exists()) {
					return true;
				}
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	public static Boolean selinuxCache = null;
	/**
	 * Only the first byte of the file is read, and '1' means enforcing. A missing or unreadable
	 * file is treated as enforcing.
	 */
	public static synchronized boolean isSelinuxEnforcing() {
		if (selinuxCache == null) {
			Boolean enforcing = null;
			final File selinuxFile = new File("/sys/fs/selinux/enforce");
			if (selinuxFile.exists()) {
				try {
					final InputStream is = new FileInputStream("/sys/fs/selinux/enforce");
					try {
						enforcing = (is.read() == (byte) '1');
					} finally {
						is.close();
					}
				} catch (Exception ignored) {
				}
			}
			selinuxCache = (enforcing == null) ? Boolean.TRUE : enforcing;
		}
		return selinuxCache;
	}

	public static boolean isLegacySuperSu() {
		if (isSelinuxEnforcing()) {
			final Object smArr[] = parseSuVersion(getSuVersion(false));
			if (smArr != null) {
				final int svMajor = (int)smArr[0];
				final int svMinor = (int)smArr[1];
				final boolean isSuperSu = (boolean)smArr[2];
				// Together these bounds accept only major version 2. So "2.65:SUPERSU" parses to 2
				// and 6500, which is legacy, while "2.79:SUPERSU" parses to 2 and 7900, which is
				// not.
				if (isSuperSu && svMajor <= 2 && svMajor > 1) {
					if (svMajor != 2 || svMinor < 6700) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getBusyboxVersion() {
		synchronized (RootUtil.class) {
			final List<String> lines = ConfigManager.readLines(ShellCommand.BUSYBOX_VERSION.command);
			if (lines != null && lines.size() > 0) {
				String[] parts = lines.get(0).split("\\s+");
				if (parts != null && parts.length >= 2) {
					return parts[1];
				} else {
					return "unknown";
				}
			} else {
				return "err";
			}
		}
	}

	private static Object[] parseSuVersion(String versionStr) {
		Object smArr[] = null;
		if (!TextUtils.isEmpty(versionStr)) {
			// Dots and colons both separate fields. The result is null for empty input, fewer than
			// two fields, or non-numeric numbers.
			final String[] sm = versionStr.split("[\\.:]");
			if (sm.length >= 2 && !TextUtils.isEmpty(sm[0]) && !TextUtils.isEmpty(sm[1])) {
				try {
					final int major = Integer.parseInt(sm[0]);

					// pad the minor version to four digits
					final String minorStr;
					final int len = sm[1].length();
					if (len < 4) {
						// Right-padding makes "2.5" and "2.5000" both give minor 5000, so minors
						// compare as fixed four-digit values.
						minorStr = sm[1] + "0000".substring(0, 4 - len);
					} else {
						minorStr = sm[1];
					}
					final int minor = Integer.parseInt(minorStr);

					final boolean isSuperSu;
					// SuperSU is detected only when there are exactly three fields and the third
					// equals SUPERSU, ignoring case.
					if (sm.length == 3 && "SUPERSU".equals(sm[2].toUpperCase(Locale.US))) {
						isSuperSu = true;
					} else {
						isSuperSu = false;
					}

					smArr = new Object[] {Integer.valueOf(major), Integer.valueOf(minor), Boolean.valueOf(isSuperSu)};
				} catch (NumberFormatException e) {
				}
			}
		}
		return smArr;
	}

	public static final String[] versionCache = new String[] {null, null};
	/**
	 * Index 0 caches the -V result and index 1 the -v result. With -v the first line containing a
	 * dot is kept; with -V it is the first line that parses to a positive integer. If nothing
	 * matches, an empty string is cached so su is not run again.
	 */
	public static String getSuVersion(boolean supersu) {
		synchronized (RootUtil.class) {
			final int idx = supersu ? 0 : 1;
			if (versionCache[idx] == null) {
				final StringBuilder sb = new StringBuilder(128);
				execute(new String[] {supersu ? "-V" : "-v"}, "", sb);
				final String[] lines = sb.toString().split("\n");
				String version = null;
				for (String line : lines) {
					if (!supersu) {
						if (line.contains(".")) {
							version = line;
							break;
						}
					} else {
						try {
							if (Integer.parseInt(line) > 0) {
								version = line;
								break;
							}
						} catch (NumberFormatException e) {
						}
					}
				}
				versionCache[idx] = (version == null) ? "" : version;
			}
			return versionCache[idx];
		}
	}

	/**
	 * The id check accepts uid=0 in the output whatever the exit code. The echo fallback needs
	 * both exit code 0 and the marker echoed back. Afterwards, output holds the output of the last
	 * command that ran.
	 */
	public static boolean verifyRoot(StringBuilder output) {
		// check real root
		int ret = runSu("id", output);
		String out = output.toString().toLowerCase(Locale.US);
		if (out.contains("uid=0")) {
			return true;
		}

		ErrorLogger.logMessage(BaseApplication.getInstance(), new StringBuilder("failed to get root permission(id), return code:")
			.append(ret).append(", output:").append(output.toString()).append("$").toString());
		output.setLength(0);

		// fall back to an echo check
		ret = runSu("echo -BOC-", output);
		out = output.toString();
		if (ret == 0 && out.contains("-BOC-")) {
			return true;
		}

		ErrorLogger.logMessage(BaseApplication.getInstance(), new StringBuilder("failed to get root permission(echo), return code:")
			.append(ret).append(", output:").append(output.toString()).append("$").toString());
		return false;
	}

	public static final class RootCheckTask extends BaseAsyncTask<Void, Void, Boolean> {

		public final Context context;

		public RootCheckTask(Context appContext) {
			context = appContext;
		}

		@Override
		public final Boolean doInBackground(Void... params) {
			return Boolean.valueOf(verifyRoot(new StringBuilder(128)));
		}

		@Override
		public final void onPostExecute(Object result) {
			// The context is the application, which the grant command needs as a ContextWrapper.
			final CoreApp context = (CoreApp) this.context;
			if ((Boolean) result) {
				PrefWnd.grantSecureSettingsPermission(context);
			} else {
				ErrorLogger.show(context, "root permission not granted!");
			}
		}
	}
}
