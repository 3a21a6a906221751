/*
 * Builds a plain-text device diagnostic report by appending lines to a caller-supplied
 * StringBuilder. Most lines have the form name:value$ and a newline, and a leading '*' marks a
 * value that departs from what the report treats as usual. appendDiagnostics drives the report: it
 * writes a notification section, then a system section covering build, locale, memory, storage,
 * volumes, developer settings, root tools, Play services, power saving and lock-screen settings,
 * calling the other helpers for each part. Reflected StorageManager methods are cached in static
 * fields of StorageVolumes, and the platform SDK value in the LineageOsInfo instance, so later
 * calls reuse them.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/** @noinspection ExtractMethodRecommender*/
public final class DeviceReport {

    /**
     * Starts a section with a blank line, the heading, and a fixed rule of equals signs;
     * appendSection("system info", sb) writes "\nsystem info\n=======================\n".
     */
    public static void appendSection(final String section, final StringBuilder sb) {
        sb.append('\n');
        sb.append(section);
        sb.append('\n');
        sb.append("=======================");
        sb.append('\n');
    }

    /**
     * A null value is printed as the text null. Because flag is false, appendEntry never adds the
     * '*' marker, so callers that want a marked line put the '*' into the name themselves.
     */
    public static void appendValue(final StringBuilder sb, final String name, final Object value) {
        appendEntry(sb, name, (value == null ? "null" : value), false, null);
    }

    /**
     * Marks the entry when the value is true; appendBooleanValue(sb, "rooted", true) writes
     * "*rooted:T$" and a false value writes "rooted:F$".
     */
    public static void appendBooleanValue(final StringBuilder sb, final String name, final boolean value) {
        appendEntry(sb, name, Boolean.valueOf(value), true, Boolean.TRUE);
    }

    /**
     * The reverse of appendBooleanValue: the marker appears when the value is false, so an
     * unsupported feature stands out, e.g. "*support pip:F$".
     */
    public static void appendOptionalFlag(final StringBuilder sb, final String name, final boolean value) {
        appendEntry(sb, name, Boolean.valueOf(value), true, Boolean.FALSE);
    }

    /**
     * Shared line writer for the value helpers: optional marker, name, colon, value, then '$' and
     * a newline. When flag is true, value must be non-null because equals is called on it, and the
     * marker is written only if value equals stdVal.
     */
    public static void appendEntry(final StringBuilder sb, final String name, final Object value, final boolean flag, final Boolean stdVal) {
        sb.append((flag && value.equals(stdVal)) ? "*" : "");
        sb.append(name);
        sb.append(':');
        // A Boolean value is shortened to T or F; any other value goes through
        // StringBuilder.append(Object), so numbers and strings print as their toString text.
        sb.append(value instanceof Boolean ? ((Boolean)value).booleanValue() ? 'T' : 'F' : value);
        sb.append('$');
        sb.append('\n');
    }

    /**
     * Joins the elements with no separator, turning each Boolean into T or F, and writes the
     * result as one unmarked entry. appendJoined(sb, "*lineage_os", 'v', 20) writes
     * "*lineage_os:v20$".
     */
    public static void appendJoined(final StringBuilder sb, final String name, final Object ... elements) {
        final StringBuilder value = new StringBuilder();
        for (final Object element : elements) {
            if (element instanceof Boolean) {
                value.append(((Boolean)element).booleanValue() ? 'T' : 'F');
            } else {
                value.append(element);
            }
        }
        appendEntry(sb, name, value.toString(), false, null);
    }


    /**
     * Writes the file path and, on API 26 and later, the storage UUID of its volume in
     * parentheses. A null file prints only "null" with no parentheses.
     */
    public static void appendFilePath(final BaseApplication app, final StringBuilder sb, final File file) {
        sb.append((file == null ? "null" : file.getPath()));
        if (file != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final StorageManager sm = app.getSystemService(StorageManager.class);
            sb.append('(');
            UUID uuid = null;
            try {
                // An IllegalArgumentException is only logged as a warning, while any other
                // exception is reported through ErrorLogger.report; in both cases uuid stays null.
                uuid = NotificationHelper.getStorageUuid(sm, file);
            } catch (final IllegalArgumentException e) {
                ErrorLogger.warn(BaseApplication.getInstance(), "failed to get UUID for "+file);
            } catch (final Exception e) {
                // unexpected
                ErrorLogger.report(BaseApplication.getInstance(), "failed to get UUID for "+file, e, false);
            }
            // When the lookup failed, uuid is still null and the output reads "(null)", so the
            // path line is always closed.
            sb.append(uuid);
            sb.append(')');
        }
    }

    /**
     * Writes one line per VolumeInfo from StorageVolumes.getVolumes, then one line per DiskInfo
     * obtained through the reflected StorageManager.getDisks. Nothing is written when the storage
     * service is missing.
     */
    public static void appendVolumes(final BaseApplication context, final StringBuilder sb) {
        final StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        String s;
        if (sm == null) {
            return;
        }

        for (final VolumeInfo vi : StorageVolumes.getVolumes(sm)) {
            final File path = vi.getPath();
            // s is reused as scratch text for the volume id, the state name, the type name and the
            // description within one loop pass.
            s = vi.getId();
            // an emulated volume of a user other than the owner
            final boolean isRelevantVolume = s.startsWith("emulated;")
                    && !"0".equals(s.substring("emulated;".length()));

            // With id "emulated;10" the suffix after the prefix is "10", so the line is marked;
            // with "emulated;0" it is not.
            sb.append(isRelevantVolume ? "*" : "");
            sb.append("volume id:");
            sb.append(vi.getId());
            sb.append('(');
            sb.append(path);
            // The filesystem UUID and disk id are added only when non-empty, each after '|', so
            // the bracket can read "(path)", "(path|fsUuid)" or "(path|fsUuid|diskId)".
            if (!TextUtils.isEmpty(vi.getFsUuid())) {
                sb.append('|');
                sb.append(vi.getFsUuid());
            }
            if (!TextUtils.isEmpty(vi.getDiskId())) {
                sb.append('|');
                sb.append(vi.getDiskId());
            }
            sb.append(')');
            sb.append(',');
            // Maps the state code to its constant name; any code not listed becomes STATE_UNKNOWN.
            switch (vi.getState()) {
                case VolumeInfo.STATE_UNMOUNTED:
                    s = "STATE_UNMOUNTED";
                    break;
                case VolumeInfo.STATE_CHECKING:
                    s = "STATE_CHECKING";
                    break;
                case VolumeInfo.STATE_MOUNTED:
                    s = "STATE_MOUNTED";
                    break;
                case VolumeInfo.STATE_MOUNTED_READ_ONLY:
                    s = "STATE_MOUNTED_READ_ONLY";
                    break;
                case VolumeInfo.STATE_FORMATTING:
                    s = "STATE_FORMATTING";
                    break;
                case VolumeInfo.STATE_EJECTING:
                    s = "STATE_EJECTING";
                    break;
                case VolumeInfo.STATE_UNMOUNTABLE:
                    s = "STATE_UNMOUNTABLE";
                    break;
                case VolumeInfo.STATE_REMOVED:
                    s = "STATE_REMOVED";
                    break;
                case VolumeInfo.STATE_BAD_REMOVAL:
                    s = "STATE_BAD_REMOVAL";
                    break;
                default:
                    s = "STATE_UNKNOWN";
                    break;
            }
            sb.append(s);
            sb.append(',');
            // Maps the volume type the same way; unknown types print TYPE_UNKNOWN.
            switch (vi.getType()) {
                case VolumeInfo.TYPE_PUBLIC:
                    s = "TYPE_PUBLIC";
                    break;
                case VolumeInfo.TYPE_PRIVATE:
                    s = "TYPE_PRIVATE";
                    break;
                case VolumeInfo.TYPE_EMULATED:
                    s = "TYPE_EMULATED";
                    break;
                case VolumeInfo.TYPE_ASEC:
                    s = "TYPE_ASEC";
                    break;
                case VolumeInfo.TYPE_OBB:
                    s = "TYPE_OBB";
                    break;
                default:
                    s = "TYPE_UNKNOWN";
                    break;
            }
            sb.append(s);

            // A volume flagged primary physical gets only PRIMARY_PHYSICAL, because the else-if
            // keeps PRIMARY from being added as well.
            if (vi.isPrimaryPhysical()) {
                sb.append(',');
                sb.append("PRIMARY_PHYSICAL");
            } else if (vi.isPrimary()) {
                sb.append(',');
                sb.append("PRIMARY");
            }
            if (vi.isVisible()) {
                sb.append(',');
                sb.append("VISIBLE");
            }
            // Free and total space are written in raw bytes as free/total. On API 26 and later the
            // total is also shown rounded by FileUtils.roundToStorageUnit and formatted by
            // FileSizeFormatter.formatSize.
            if (path != null) {
                sb.append(',');
                sb.append(path.getFreeSpace());
                sb.append('/');
                sb.append(path.getTotalSpace());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    sb.append("(");
                    sb.append(FileSizeFormatter.formatSize(FileUtils.roundToStorageUnit(path.getTotalSpace()), 1));
                    sb.append(")");
                }
            }
            // The hidden getBestVolumeDescription method is looked up once and kept in the static
            // StorageVolumes.cachedMethod. When the lookup fails, the field stays null, so the
            // lookup and its warning repeat for each later volume and call.
            if (StorageVolumes.cachedMethod == null) {
                try {
                    StorageVolumes.cachedMethod = StorageManager.class.getDeclaredMethod("getBestVolumeDescription", new Class[]{VolumeInfo.class});
                } catch (final NoSuchMethodException e) {
                    ErrorLogger.warn(BaseApplication.getInstance(), "StorageManager.getBestVolumeDescription() not found");
                }
            }
            // A failed invocation is logged and leaves s null, so the description is simply left
            // off that volume's line.
            if (StorageVolumes.cachedMethod != null) {
                try {
                    s = (String)StorageVolumes.cachedMethod.invoke(sm, vi);
                } catch (final Exception e) {
                    BaseApplication.logError("failed to call StorageManager.getBestVolumeDescription()", e);
                    s = null;
                }
            } else {
                s = null;
            }
            if (s != null) {
                sb.append(',');
                sb.append(s);
            }
            sb.append("$\n");
        }

        // getDisks is looked up through reflection and cached in StorageVolumes.otherCachedMethod,
        // following the same once-then-reuse pattern as the volume description method.
        if (StorageVolumes.otherCachedMethod == null) {
            try {
                StorageVolumes.otherCachedMethod = StorageManager.class.getDeclaredMethod("getDisks");
            } catch (final NoSuchMethodException e) {
                ErrorLogger.warn(BaseApplication.getInstance(), "StorageManager.getDisks() not found");
            }
        }

        List<DiskInfo> disks;
        if (StorageVolumes.otherCachedMethod != null) {
            try {
                final Object o = StorageVolumes.otherCachedMethod.invoke(sm);
                // A result that is not a List, null included, is turned into an exception so that
                // the catch below logs it and falls back to an empty disk list.
                if (o instanceof List) {
                    disks = (List<DiskInfo>)o;
                } else {
                    throw new NullPointerException("StorageManager.getDisks() returns null!");
                }
            } catch (final Exception e) {
                BaseApplication.logError("failed to call StorageManager.getDisks()", e);
                disks = new ArrayList<DiskInfo>();
            }
        } else {
            disks = new ArrayList<>();
        }

        // Each disk line reads "disk id:<id>(<description>)", then any of SD, USB, ADOPTABLE and
        // DEFAULT_PRIMARY in that fixed order, then the raw size field, ending with '$'.
        for (final DiskInfo di : disks) {
            sb.append("disk id:");
            sb.append(di.getId());
            sb.append('(');
            sb.append(di.getDescription());
            sb.append(')');
            if (di.isSd()) {
                sb.append(',');
                sb.append("SD");
            }
            if (di.isUsb()) {
                sb.append(',');
                sb.append("USB");
            }
            if (di.isAdoptable()) {
                sb.append(',');
                sb.append("ADOPTABLE");
            }
            if (di.isDefaultPrimary()) {
                sb.append(',');
                sb.append("DEFAULT_PRIMARY");
            }
            sb.append(',');
            sb.append(di.size);
            sb.append("$\n");
        }
    }

    /**
     * Reports one path as up to four lines prefixed by name: path, mount state, total and
     * available bytes. A path that does not exist gives a single "not exist" line.
     */
    public static void appendStorageInfo(final BaseApplication context, final String path, final String name, final StringBuilder sb) {
        final File f = new File(path);
        if (!f.exists()) {
            sb.append(name);
            sb.append(" path:");
            sb.append(f.getPath());
            sb.append(", not exist$\n");
            return;
        }

        sb.append(name);
        sb.append(" path:");
        appendFilePath(context, sb, f);
        sb.append("$\n");

        sb.append(name);
        sb.append(" mount:");
        String state = "unknown";
        try {
            // Any Throwable from getStorageState is swallowed and the mount line shows "unknown".
            state = Environment.getStorageState(f);
        } catch (final Throwable tr) {
        }
        sb.append(state);
        sb.append("$\n");

        // If StatFs fails, the total and avail lines are dropped silently, while the path and
        // mount lines already written stay in the report.
        try {
            final StatFs sfs = new StatFs(path);
            // Both factors are held as long, so the product cannot overflow int: 4096-byte blocks
            // times 1,000,000 free blocks gives 4,096,000,000.
            final long blockSize = sfs.getBlockSize();
            final long freeBlocks = sfs.getAvailableBlocks();

            sb.append(name);
            sb.append(" total:");
            sb.append(StorageSizes.getTotalBytes(sfs));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sb.append("(");
                sb.append(FileSizeFormatter.formatSize(FileUtils.roundToStorageUnit(StorageSizes.getTotalBytes(sfs)), 1));
                sb.append(")");
            }
            sb.append("$\n");

            sb.append(name);
            sb.append(" avail:");
            sb.append((blockSize * freeBlocks));
            sb.append("$\n");

        } catch (final Exception e) {
        }
    }

    /**
     * Writes path, total, available and, when known, removable lines for an app files directory,
     * labelled "internal " or "external " by the internal flag.
     */
    public static void appendFilesDirInfo(final BaseApplication context, final boolean internal, final StringBuilder sb, final File filesDir) {
        Boolean removable;
        try {
            // removable becomes null whenever isExternalStorageRemovable throws for this
            // directory, and the later steps treat null as unknown.
            removable = Environment.isExternalStorageRemovable(filesDir);
        } catch (final Exception e) {
            removable = null;
        }

        final String label = (internal ? "internal " : "external ");

        sb.append(label);
        sb.append("files path:");
        appendFilePath(context, sb, filesDir);
        sb.append("$\n");

        sb.append(label);
        sb.append("files total:");
        sb.append(filesDir.getTotalSpace());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            long total = filesDir.getTotalSpace();
            // Only a directory not known to be removable has its total rounded by
            // FileUtils.roundToStorageUnit; a removable one shows the raw total formatted.
            if (removable == null || !removable.booleanValue()) {
                // internal
                total = FileUtils.roundToStorageUnit(total);
            }
            sb.append("(");
            sb.append(FileSizeFormatter.formatSize(total, 1));
            sb.append(")");
        }
        sb.append("$\n");

        sb.append(label);
        sb.append("files avail:");
        sb.append(filesDir.getFreeSpace());
        sb.append("$\n");

        // The removable line is left out when the state could not be determined.
        if (removable != null) {
            sb.append(label);
            sb.append("files removable:");
            sb.append(removable);
            sb.append("$\n");
        }
    }

    /**
     * Reports developer settings, starting with whether developer options are on. Each later line
     * gets '*' only when developer options are on and that setting differs from its default, so a
     * leftover value is not flagged while developer options are off.
     */
    public static void appendDeveloperOptions(final BaseApplication context, final StringBuilder sb) {
        boolean developerOptions;
        try {
            // The setting defaults to 0 when absent; a read failure is also treated as off.
            developerOptions = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)
                    != 0;
        } catch (final Exception e) {
            developerOptions = false;
        }

        appendBooleanValue(sb, "developer options", developerOptions);

        boolean finishActivities;
        try {
            finishActivities = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0)
                    != 0;
        } catch (final Exception e) {
            finishActivities = false;
        }
        // This line appends the raw boolean, so it prints true or false rather than T or F.
        sb.append(developerOptions && finishActivities ? "*" : "");
        sb.append("don't keep activities:");
        sb.append(finishActivities);
        sb.append("$\n");

        // The process limit comes from ActivityManagerNative.getDefault().getProcessLimit()
        // through reflection. Any failure leaves result null, which becomes the Integer.MIN_VALUE
        // sentinel below.
        Integer result = null;
        Object iamInstance;
        try {
            iamInstance = Class.forName("android.app.ActivityManagerNative").getMethod("getDefault").invoke(null);
        } catch (final Exception e) {
            iamInstance = null;
        }
        if (iamInstance != null) {
            try {
                result = (Integer)iamInstance.getClass().getMethod("getProcessLimit").invoke(iamInstance);
            } catch (final Exception e) {}
        }
        final int backgroundProcessLimit = (result != null ? result.intValue() : Integer.MIN_VALUE);
        // The marker is set for any value other than -1 while developer options are on, so the
        // "not defined" sentinel is marked as well.
        sb.append(developerOptions && backgroundProcessLimit != -1 ? "*" : "");
        sb.append("background process limit:");
        // MIN_VALUE prints "not defined", -1 prints "standard", zero or more prints the number,
        // and other negatives print as is; a limit of 2 prints "background process limit:2".
        sb.append((backgroundProcessLimit >= 0 ? backgroundProcessLimit
                : ((backgroundProcessLimit == Integer.MIN_VALUE) ? "not defined"
                        : ((backgroundProcessLimit == -1) ? "standard" : backgroundProcessLimit))));
        sb.append("$\n");

        // Read with CommonUtils.getBooleanProperty and printed as true or false through the raw
        // boolean append.
        final boolean forceGPURender = CommonUtils.getBooleanProperty("persist.sys.ui.hw");
        sb.append(developerOptions && forceGPURender ? "*" : "");
        sb.append("force GPU rendering:");
        sb.append(forceGPURender);
        sb.append("$\n");

        // Nougat setting: Force to allow apps as external
        boolean allowExtStorage = false;
        // force_allow_on_external is read only on API 24 and later, and its line is printed only
        // there; absent or unreadable counts as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                allowExtStorage = (Settings.Global.getInt(context.getContentResolver(),
                        "force_allow_on_external",
                        0) != 0);
            } catch (final Exception e) {
                allowExtStorage = false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sb.append(developerOptions && allowExtStorage ? "*" : "");
            sb.append("force allow apps on external:");
            sb.append(allowExtStorage);
            sb.append("$\n");
        }

        // Developer option: Allow background activity starts
        if (DeviceChecks.isAndroidQ()) {
            // With the setting absent, the default of 0 gives false, and a read failure also gives
            // false, so the initial true never reaches the output unchanged.
            boolean isBgActivityStartsAllowed = true;
            if (DeviceChecks.isAndroidQ()) {
                try {
                    isBgActivityStartsAllowed = (Settings.Global.getInt(context.getContentResolver(),
                            "background_activity_starts_enabled",
                            0) != 0);
                } catch (final Exception e) {
                    isBgActivityStartsAllowed = false;
                }
            }
            sb.append(developerOptions && isBgActivityStartsAllowed ? "*" : "");
            sb.append("allow background activity starts:");
            sb.append(isBgActivityStartsAllowed);
            sb.append("$\n");
        }

        // The block runs only when DeviceChecks.getMiuiVersionName is non-empty. Existence is
        // tested by reading with Integer.MIN_VALUE as the default: getting that sentinel back
        // means the key is absent.
        if (DeviceChecks.getMiuiVersionName().length() > 0) {
            boolean miuiOptimizationExists = true;
            if (DeviceChecks.getMiuiVersionName().length() > 0) {
                try {
                    miuiOptimizationExists = Settings.Secure.getInt(context.getContentResolver(),
                            MIUI_OPTIMIZATION, Integer.MIN_VALUE)
                            != Integer.MIN_VALUE;
                } catch (final Exception e) {
                    miuiOptimizationExists = false;
                }
            }
            int miuiOptimization = 0;
            if (DeviceChecks.getMiuiVersionName().length() > 0) {
                miuiOptimization = Integer.MIN_VALUE;
                try {
                    miuiOptimization = Settings.Secure.getInt(context.getContentResolver(),
                            MIUI_OPTIMIZATION, Integer.MIN_VALUE);
                } catch (final Exception e) {
                }
            }
            // Only a value that is neither the sentinel nor 0 counts as enabled; a stored 1 gives
            // true.
            final boolean isMIUIOptimizationEnabled =
                (miuiOptimization == Integer.MIN_VALUE || miuiOptimization == 0
                    ? false : true);
            // Marked when developer options are on and the setting is either missing or enabled; a
            // missing key prints "not exist" instead of a boolean.
            sb.append(developerOptions && (!miuiOptimizationExists || isMIUIOptimizationEnabled) ? "*" : "");
            sb.append("turn on MIUI optimization:");
            if (miuiOptimizationExists) {
                sb.append(isMIUIOptimizationEnabled);
            } else {
                sb.append("not exist");
            }
            sb.append("$\n");
        }
    }

    /**
     * Writes the full report into sb. dateFormat gives a two-digit year, month, day, 24-hour time
     * and numeric zone offset, and it is used for the last-boot time and for the persisted URI
     * grant times.
     */
    public static void appendDiagnostics(final BaseApplication context, final StringBuilder sb) {
        final Format dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ssZ", Locale.US);

        appendSection("notification info", sb);
        final NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Without a notification manager, a single marked line replaces the whole notification
        // block, channels and groups included.
        if (nm == null) {
            sb.append("*no notification manager$\n");
        } else {
            final boolean enabled = NotificationPermissionHelper.areNotificationsEnabled(context);
            // The value is inverted so that the entry reads true, and is marked, when the user has
            // turned notifications off. Blocked channels are listed only when notifications are
            // on.
            appendBooleanValue(sb, "user blocks noty", !enabled);
            if (enabled) {
                Set<String> blockedChannels = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");

                    final Set<String> blocked = new ArraySet<>();
                    // A channel whose importance is 0 counts as blocked. An empty set becomes null
                    // so that no lines are written, and the set keeps each id once.
                    for (final Object o : NotificationHelper.getAllChannels(notificationManager)) {
                        final NotificationChannel channel = NotificationHelper.asChannel(o);
                        if (NotificationHelper.getImportance(channel) == 0) {
                            blocked.add(NotificationHelper.getId(channel));
                        }
                    }

                    blockedChannels = (blocked.size() > 0 ? blocked : null);
                }
                if (blockedChannels != null) {
                    for (final String channelId : blockedChannels) {
                        // The '*' is part of the name, so every blocked channel line is marked
                        // even though appendValue adds no marker.
                        appendValue(sb, "*user blocks noty channel", channelId);
                    }
                }
            }

            // notifications
            StatusBarNotification[] activeNotis;
            try {
                // A failure is logged and handled like an empty list, so no notification lines
                // follow.
                activeNotis = nm.getActiveNotifications();
            } catch (final Exception e) {
                BaseApplication.logError("getActiveNotifications", e);
                activeNotis = null;
            }
            if (activeNotis != null && activeNotis.length > 0) {
                context.getPackageName();
                for (final StatusBarNotification sbn : activeNotis) {
                    // Each active notification takes two lines: "noty #<id>:" with the title cut
                    // to 32 by FileSizeFormatter.ellipsize, then an indented line with the text
                    // cut to 16, followed by group and channel details.
                    sb.append("noty #");
                    sb.append(sbn.getId());
                    sb.append(":");
                    CharSequence cs;
                    final Notification n = sbn.getNotification();
                    Bundle extras;
                    // A missing notification, extras bundle or title gives null, and that null is
                    // what is passed to ellipsize.
                    String text = (n != null && (extras = n.extras) != null
                            && (cs = extras.getCharSequence(Notification.EXTRA_TITLE)) != null)
                        ? cs.toString() : null;
                    sb.append(FileSizeFormatter.ellipsize(32, text));
                    sb.append("$\n");

                    sb.append("  ");
                    final Notification n2 = sbn.getNotification();
                    text = (n2 != null && (extras = n2.extras) != null
                            && (cs = extras.getCharSequence(Notification.EXTRA_TEXT)) != null)
                        ? cs.toString() : null;
                    sb.append(FileSizeFormatter.ellipsize(16, text));
                    final Notification n3 = sbn.getNotification();
                    if (n3 != null && (n3.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                        sb.append(", group_summary");
                    }
                    // StatusBarNotification.isGroup exists from API 24, so the group name is shown
                    // only there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && sbn.isGroup()) {
                        sb.append(", in_group(");
                        final Notification n5 = sbn.getNotification();
                        sb.append(n5 != null ? n5.getGroup() : null);
                        sb.append(')');
                    }
                    String channelId;
                    final Notification n4;
                    // The channel id is read only on API 26 and later and when the notification is
                    // non-null; otherwise the channel part is left out.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (n4 = sbn.getNotification()) != null) {
                        channelId = NotificationHelper.getChannelId(n4);
                    } else {
                        channelId = null;
                    }
                    if (channelId != null) {
                        sb.append(", channel(");
                        sb.append(channelId);
                        sb.append(')');
                    }
                    sb.append("$\n");
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel groups are listed only on API levels above 27. A group whose isBlocked
                // returns true is marked.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    final List<?> groups = NotificationHelper.getChannelGroups(nm);
                    if (groups != null) {
                        for (final Object o : groups) {
                            final NotificationChannelGroup group = NotificationHelper.asChannelGroup(o);
                            sb.append((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && group.isBlocked()) ? "*" : "");
                            sb.append("group:");
                            sb.append(NotificationHelper.getId(group));
                            sb.append('(');
                            sb.append(NotificationHelper.getGroupName(group));
                            sb.append(')');
                            sb.append("$\n");
                        }
                    }
                }
                // Every channel gets one line: id, name, importance name, feature flags and
                // lock-screen visibility. An importance value not in the switch is shown as
                // IMPORTANCE_UNKNOWN( with the value and a closing bracket, built by
                // MiscHelpers.concatMixedString.
                final List<?> channels = NotificationHelper.getChannels(nm);
                if (channels != null) {
                    for (final Object o : channels) {
                        final NotificationChannel channel = NotificationHelper.asChannel(o);
                        final int value;
                        String s;
                        value = NotificationHelper.getImportance(channel);
                        switch (value) {
                            case NotificationManager.IMPORTANCE_NONE:
                                s = "IMPORTANCE_NONE";
                                break;
                            case NotificationManager.IMPORTANCE_MIN:
                                s = "IMPORTANCE_MIN";
                                break;
                            case NotificationManager.IMPORTANCE_LOW:
                                s = "IMPORTANCE_LOW";
                                break;
                            case NotificationManager.IMPORTANCE_DEFAULT:
                                s = "IMPORTANCE_DEFAULT";
                                break;
                            case NotificationManager.IMPORTANCE_HIGH:
                                s = "IMPORTANCE_HIGH";
                                break;
                            case NotificationManager.IMPORTANCE_MAX:
                                s = "IMPORTANCE_MAX";
                                break;
                            case NotificationManager.IMPORTANCE_UNSPECIFIED:
                                s = "IMPORTANCE_UNSPECIFIED";
                                break;
                            default:
                                s = MiscHelpers.concatMixedString("IMPORTANCE_UNKNOWN(", value, ")");
                                break;
                        }
                        // Despite its name, isDef is true only for importance IMPORTANCE_NONE, and
                        // it is what marks the channel line.
                        final boolean isDef = (value == NotificationManager.IMPORTANCE_NONE);

                        final boolean hasSound = (NotificationHelper.getSound(channel) != null);
                        final boolean hasVibrate = NotificationHelper.shouldVibrate(channel);
                        final boolean hasLights = NotificationHelper.shouldShowLights(channel);
                        final boolean hasBypassDnd = NotificationHelper.canBypassDnd(channel);
                        final boolean hasShowBadge = NotificationHelper.canShowBadge(channel);

                        // -1000 is the no-override visibility, which is named here but left off
                        // the line; other values print as "lock screen" followed by the name, and
                        // unknown ones as VISIBILITY_UNKNOWN(n).
                        final int visibility = channel.getLockscreenVisibility();
                        String visibilityName;
                        switch (visibility) {
                            case Notification.VISIBILITY_SECRET:
                                visibilityName = "VISIBILITY_SECRET";
                                break;
                            case Notification.VISIBILITY_PRIVATE:
                                visibilityName = "VISIBILITY_PRIVATE";
                                break;
                            case Notification.VISIBILITY_PUBLIC:
                                visibilityName = "VISIBILITY_PUBLIC";
                                break;
                            case -1000:
                                visibilityName = "VISIBILITY_NO_OVERRIDE";
                                break;
                            default:
                                visibilityName = MiscHelpers.concatMixedString("VISIBILITY_UNKNOWN(", visibility, ")");
                                break;
                        }

                        sb.append(isDef ? "*" : "");
                        sb.append("channel:");
                        sb.append(NotificationHelper.getId(channel));
                        sb.append('(');
                        sb.append(NotificationHelper.getName(channel));
                        sb.append(')');
                        sb.append(", ");
                        sb.append(s);
                        // The flags are appended in fixed order: sound, vibrate, led, badge,
                        // pass_dnd. A channel with none of them ends right after its importance
                        // name.
                        sb.append(hasSound ? ", sound" : "");
                        sb.append(hasVibrate ? ", vibrate" : "");
                        sb.append(hasLights ? ", led" : "");
                        sb.append(hasShowBadge ? ", badge" : "");
                        sb.append(hasBypassDnd ? ", pass_dnd" : "");
                        if (visibility != -1000) {
                            sb.append(", lock screen ");
                            sb.append(visibilityName);
                        }
                        sb.append("$\n");
                    }
                }
            }
        }


        // Build fields are written through appendValue, which never marks them, and a null field
        // prints as null.
        appendSection("system info", sb);
        //noinspection SpellCheckingInspection
        appendValue(sb, "manufacture", Build.MANUFACTURER);
        appendValue(sb, "brand", Build.BRAND);
        appendValue(sb, "device", Build.DEVICE);
        appendValue(sb, "model", Build.MODEL);
        appendValue(sb, "product", Build.PRODUCT);
        appendValue(sb, "version.release", Build.VERSION.RELEASE);
        appendValue(sb, "version.codename", Build.VERSION.CODENAME);
        appendValue(sb, "build", Build.DISPLAY);
        appendValue(sb, "security_patch", Build.VERSION.SECURITY_PATCH);
        final int sdkVersion = Build.VERSION.SDK_INT;
        appendValue(sb, "sdk_version", sdkVersion);
        final int v;
        v = Build.VERSION.PREVIEW_SDK_INT;
        // The preview line is written only for a nonzero preview SDK, and since it repeats
        // appendEntry's format with a nonzero value, it is always marked.
        if (v != 0) {
            final Object preview = Integer.valueOf(v);
            sb.append(!preview.equals(Integer.valueOf(0)) ? "*" : "");
            sb.append("preview_sdk_version");
            sb.append(':');
            sb.append(preview instanceof Boolean ? ((Boolean)preview).booleanValue() ? 'T' : 'F' : preview);
            sb.append('$');
            sb.append('\n');
        }
        final boolean isAndroidOne = DeviceChecks.hasAndroidOneFeature(context);
        final boolean isGoogleGo = DeviceChecks.hasGoogleGoFeature(context);
        // When both features are present, the Android One label wins, because it is tested first.
        if (isAndroidOne || isGoogleGo) {
            appendValue(sb, "*google_experience", (isAndroidOne ? "Android One" : "Android Go"));
        }
        if (DeviceChecks.getOneUiVersion() > 0) {
            appendValue(sb, "*one_ui", DeviceChecks.getOneUiVersion());
        }
        if (DeviceChecks.getMiuiVersionName().length() > 0) {
            // appendJoined concatenates the version name, '(', the version code and ')' into one
            // marked entry.
            appendJoined(sb, "*miui_os", DeviceChecks.getMiuiVersionName(), '(', DeviceChecks.getMiuiVersionCode(), ')');
            // Here both a read failure and a missing key give Integer.MIN_VALUE, which counts as
            // not enabled.
            int miuiOptimization = 0;
            if (DeviceChecks.getMiuiVersionName().length() > 0) {
                try {
                    miuiOptimization = Settings.Secure.getInt(context.getContentResolver(),
                            MIUI_OPTIMIZATION, Integer.MIN_VALUE);
                } catch (final Exception e) {
                    miuiOptimization = Integer.MIN_VALUE;
                }
            }
            boolean miuiOptimizationExists = true;
            if (DeviceChecks.getMiuiVersionName().length() > 0) {
                try {
                    miuiOptimizationExists = Settings.Secure.getInt(context.getContentResolver(),
                            MIUI_OPTIMIZATION, Integer.MIN_VALUE)
                            != Integer.MIN_VALUE;
                } catch (final Exception e) {
                    miuiOptimizationExists = false;
                }
            }
            // without the setting, MIUI 12 and later count as optimized
            final boolean isMIUIOptimizationEnabled =
                    (miuiOptimization == Integer.MIN_VALUE || miuiOptimization == 0
                            ? false : true) ||
                            (!miuiOptimizationExists && DeviceChecks.getMiuiVersionCode() >= 12);
            // Worked cases: key absent with version code 12 gives exists false, so the result is
            // true and prints "*miui_optimization:T$"; a stored 0 gives false whatever the
            // version; a stored 1 gives true.
            appendBooleanValue(sb, MIUI_OPTIMIZATION, isMIUIOptimizationEnabled);
        }
        // LineageOsInfo keeps platformSdk in its shared instance, with Integer.MIN_VALUE meaning
        // not read yet, so the property is fetched only on the first call. A value of 0 suppresses
        // the line.
        final LineageOsInfo lineageInfo = LineageOsInfo.getInstance();
        if (lineageInfo.platformSdk == Integer.MIN_VALUE) {
            lineageInfo.platformSdk = CommonUtils.getIntProperty("ro.lineage.build.version.plat.sdk");
        }
        if (lineageInfo.platformSdk != 0) {
            final LineageOsInfo currentLineageInfo = LineageOsInfo.getInstance();
            if (currentLineageInfo.platformSdk == Integer.MIN_VALUE) {
                currentLineageInfo.platformSdk = CommonUtils.getIntProperty("ro.lineage.build.version.plat.sdk");
            }
            // Written as a marked entry such as "*lineage_os:v9$".
            appendJoined(sb, "*lineage_os", 'v', currentLineageInfo.platformSdk);
        }

        {
            // lang(cur) is the app's current locale. lang(sys) comes from the resources
            // configuration, falling back to Locale.getDefault when the configuration yields null.
            appendValue(sb, "lang(cur)", LocaleManager.toLocaleTag(LocaleManager.getCurrentLocale(context)));
            Locale locale = LocaleManager.getLocaleFromConfiguration(AppResources.getResources().getConfiguration());
            if (locale == null) {
                locale = Locale.getDefault();
            }
            appendValue(sb, "lang(sys)", LocaleManager.toLocaleTag(locale));
        }
        // On API 24 and later the whole configuration locale list is printed through
        // Arrays.toString, e.g. "[en-US, fr-FR]", and only when it has at least one entry.
        if (sdkVersion >= Build.VERSION_CODES.N) {
            final Configuration sysConfig = AppResources.getResources().getConfiguration();
            final LocaleList localeList = ApiCompat3.getConfigLocales(sysConfig);
            final int size = ApiCompat3.getLocaleCount(localeList);
            if (size > 0) {
                final String[] langs = new String[size];
                for (int i = 0; i < size; i++) {
                    langs[i] = LocaleManager.toLocaleTag(ApiCompat3.getLocale(localeList, i));
                }
                appendValue(sb, "lang(all_sys)", Arrays.toString(langs));
            }
        }

        // The boot count is read only on API 24 and later, with 0 written when the setting is
        // missing or unreadable.
        int bootCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                bootCount = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.BOOT_COUNT, 0);
            } catch (final Exception e) {
                bootCount = 0;
            }
            appendValue(sb, "boot_cnt", bootCount);
        }

        // Boot time is estimated as the wall-clock now minus the elapsed time since boot; with
        // 3,600,000 ms elapsed, the result is one hour before now. A later wall-clock change
        // shifts this value.
        final long bootInMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        appendValue(sb, "last_boot", dateFormat.format(Long.valueOf(bootInMillis)));

        final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            final ActivityManager.MemoryInfo ami = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(ami);
            // The limit is decimal: 1,000,000,000 bytes. Either a device below it or a current
            // low-memory state marks the line, which reads avail/total, then "/Less1GB, " or ", ",
            // then the threshold and, when low, ", cur_is_low".
            final boolean lessThan1GB = ami.totalMem < 1000L * 1000L * 1000L;
            appendJoined(sb, (ami.lowMemory || lessThan1GB ? "*mem" : "mem"),
                    FileSizeFormatter.formatSize(ami.availMem, 2), '/',
                    FileSizeFormatter.formatSize(ami.totalMem, 2),
                        lessThan1GB ? "/Less1GB, " : ", ", "low_threashold/", FileSizeFormatter.formatSize(ami.threshold, 2),
                            ami.lowMemory ? ", cur_is_low" : "");

            appendBooleanValue(sb, "low_ram_device", ActivityUtil.isLowRamDevice(context));
        }
        // Reports the processor count visible to the runtime.
        appendValue(sb, "cpus", Integer.valueOf(Runtime.getRuntime().availableProcessors()));

        // On API 30 and later, an app targeting 30 or later needs all-files access, while older
        // targets rely on the legacy external-storage flag. On API 29 with a target of 29 or
        // later, the legacy flag decides; every other case counts as permitted. An API 29 device
        // with target 28 gives true.
        final int targetSdkVersion = CounterHolder.getTargetSdkVersion(context);
        final boolean permitted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permitted = (targetSdkVersion >= Build.VERSION_CODES.R
                    ? WindowApiHelper.hasAllFilesAccess()
                    : CounterHolder.hasLegacyExternalStorage(context.getApplicationInfo()));
        } else {
            permitted = (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && targetSdkVersion >= Build.VERSION_CODES.Q
                    ? CounterHolder.hasLegacyExternalStorage(context.getApplicationInfo())
                    : true);
        }
        appendValue(sb, "external storage mgr", Boolean.valueOf(permitted));

        File externalMem;
        try {
            // Any Throwable leaves externalMem null, and the path line then prints "null".
            externalMem = Environment.getExternalStorageDirectory();
        } catch (final Throwable e) {
            externalMem = null;
        }
        String path = (externalMem == null ? null : externalMem.getPath());
        // A path such as /storage/emulated/10 is marked, while /storage/emulated/0 or any path
        // outside that prefix is not.
        sb.append(externalMem != null && path != null
                && path.startsWith("/storage/emulated/") && !"0".equals(path.substring("/storage/emulated/".length()))
                ? "*"
                : "");
        sb.append("external storage path:");
        appendFilePath(context, sb, externalMem);
        sb.append("$\n");

        String externalStorageState;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (final Throwable tr) {
            externalStorageState = "unknown";
        }
        appendValue(sb, "external storage mount", externalStorageState);
        // Unlike the neighbouring calls, this one is not guarded, so an exception here would end
        // the whole report.
        final boolean externalRemovable = Environment.isExternalStorageRemovable();
        appendValue(sb, "external storage removable", Boolean.valueOf(externalRemovable));
        boolean externalEmulated;
        try {
            externalEmulated = Environment.isExternalStorageEmulated();
        } catch (final Throwable tr) {
            externalEmulated = false;
        }
        appendValue(sb, "external storage emulated", Boolean.valueOf(externalEmulated));
        // The parenthesized total appears only for emulated storage on API 26 and later, rounded
        // unless the storage is removable. A StatFs failure drops both the total and avail lines.
        if (externalMem != null) {
            try {
                path = externalMem.getPath();
                final StatFs sfs = new StatFs(path);
                final long blockSize = sfs.getBlockSize();
                final long freeBlocks = sfs.getAvailableBlocks();

                sb.append("external storage total:");
                sb.append(StorageSizes.getTotalBytes(sfs));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (externalEmulated) {
                        sb.append("(");
                        sb.append(FileSizeFormatter.formatSize((externalRemovable ?
                            StorageSizes.getTotalBytes(sfs)
                            : FileUtils.roundToStorageUnit(StorageSizes.getTotalBytes(sfs))), 1));
                        sb.append(")");
                    }
                }
                sb.append("$\n");

                // The available bytes use the long product of block size and free blocks, as in
                // appendStorageInfo.
                appendValue(sb, "external storage avail", (blockSize * freeBlocks));
            } catch (final Exception e) {
            }
        }

        try {
            // Each non-null external files directory is reported with the "external " label; a
            // throw stops the remaining directories without any output.
            final File[] filesDirList = context.getExternalFilesDirs(null);
            if (filesDirList != null) {
                for (final File filesDir: filesDirList) {
                    if (filesDir != null) {
                        appendFilesDirInfo(context, false, sb, filesDir);
                    }
                }
            }
        } catch (final Throwable tr) {
        }

        // StorageUtils.initKeys must run before its key fields are read. The list starts with the
        // literal entry "file", followed by each trimmed, non-blank line read from the file named
        // by storageKeyA.
        StorageUtils.initKeys();
        ArrayList<String> secondaryStorageInfos = null;
        {
            BufferedReader in = null;
            try {
                secondaryStorageInfos = new ArrayList<String>();
                secondaryStorageInfos.add("file");
                in = new BufferedReader(new InputStreamReader(new FileInputStream(StorageUtils.storageKeyA)));
                String s;
                while ((s = in.readLine()) != null) {
                    s = s.trim();
                    if (s.length() == 0) {
                        continue;
                    }
                    secondaryStorageInfos.add(s);
                }
            } catch (final Exception e) {
                // Any failure drops the whole list, including lines already read, so the fallback
                // below runs.
                secondaryStorageInfos = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException e) { }
                }
            }
        }
        if (secondaryStorageInfos == null) {
            StorageUtils.initKeys();
            // The fallback takes the lines from ConfigManager.readLines for storageKeyB; an empty
            // result leaves the list null.
            final String command = StorageUtils.storageKeyB;
            // readLines gives no lines when the command cannot run: that counts as no output.
            final List<String> lines = ConfigManager.readLines(new String[]{command});
            secondaryStorageInfos = lines.isEmpty() ? null : new ArrayList<String>(lines);
            if (secondaryStorageInfos == null) {
                secondaryStorageInfos = null;
            }
        }
        String s;
        Object[] returnValue = null;
        // The do-while(false) runs its body once, and only when there are source lines.
        if (secondaryStorageInfos != null) do {
            // Each entry is trimmed in place, and null entries become empty strings, so the passes
            // below can call string methods freely.
            final int lineCount = secondaryStorageInfos.size();
            for (int index = 0; index < lineCount; index++) {
                s = secondaryStorageInfos.get(index);
                if (s == null) {
                    s = "";
                }
                secondaryStorageInfos.set(index, s.trim());
            }

            // Pass one finds a line that holds the storageKeyC text after its start, whose first
            // token starts with storageKeyD and whose second token equals storageKeyC; for "<dev>
            // <mnt> ...", <dev> is kept when <mnt> matches. sawPrivateDirFile records any line
            // starting with storageKeyE, and since it is used only when no match broke the loop,
            // every line has been checked by then.
            final String trustedPrefix = StorageUtils.storageKeyC;
            final String secureDirPrefix = StorageUtils.storageKeyD;
            final String privateDirPrefix = StorageUtils.storageKeyE;
            int pos;
            boolean sawPrivateDirFile = false;
            String sdcardSecureMntLoc = null;
            String sdcardSecureMntDir = null;
            String sdcardSecurePrivateDir = null;
            for (final String line : secondaryStorageInfos) {
                if ((!sawPrivateDirFile) && line.startsWith(privateDirPrefix)) {
                    sawPrivateDirFile = true;
                }
                pos = line.indexOf(trustedPrefix);
                // Skips lines without the trusted text (-1) and lines that begin with it (0).
                if (pos <= 0) {
                    continue;
                }
                pos = line.indexOf(' ');
                if (pos <= 0) {
                    continue;
                }
                s = line.substring(0, pos);
                if (!s.startsWith(secureDirPrefix)) {
                    continue;
                }
                pos++; // skip line:space
                // Because pos is at least 2 here, pos2 is either -1 or past pos, so this skips
                // lines with no third token.
                final int pos2 = line.indexOf(' ', pos);
                if (pos2 <= 0) {
                    continue;
                }
                sdcardSecureMntLoc = line.substring(pos, pos2);
                if (sdcardSecureMntLoc.equals(trustedPrefix)) {
                    sdcardSecureMntDir = s;
                    break;
                }
                continue;
            }
            // Pass two runs only when pass one found nothing and a storageKeyE line was seen: it
            // takes the first token of the first line starting with storageKeyD, whatever its
            // mount point.
            if (sdcardSecureMntDir == null && sawPrivateDirFile) {
                for (final String line : secondaryStorageInfos) {
                    if (!(line.startsWith(secureDirPrefix))) {
                        continue;
                    }
                    pos = line.indexOf(' ');
                    if (pos <= 0) {
                        continue;
                    }
                    sdcardSecureMntDir = line.substring(0, pos);
                    break;
                }
            }
            // Pass three repeats pass one but requires the first token to start with storageKeyE
            // instead of storageKeyD.
            if (sdcardSecureMntDir == null && sawPrivateDirFile) {
                for (final String line : secondaryStorageInfos) {
                    pos = line.indexOf(trustedPrefix);
                    if (pos <= 0) {
                        continue;
                    }
                    pos = line.indexOf(' ');
                    if (pos <= 0) {
                        continue;
                    }
                    s = line.substring(0, pos);
                    if (!(s.startsWith(privateDirPrefix))) {
                        continue;
                    }
                    pos++; // "line:space"
                    final int pos2 = line.indexOf(' ', pos);
                    if (pos2 <= 0) {
                        continue;
                    }
                    sdcardSecureMntLoc = line.substring(pos, pos2);
                    if (sdcardSecureMntLoc.equals(trustedPrefix)) {
                        sdcardSecureMntDir = s;
                        break;
                    }
                    continue;
                }
            }
            if (sdcardSecureMntDir != null) {
                // first mount point of that device other than the trusted one
                for (final String line : secondaryStorageInfos) {
                    // Lines are chosen by prefix match on the found device. A second token equal
                    // to the trusted text is skipped, and if no other is found,
                    // sdcardSecurePrivateDir stays null.
                    if (!(line.startsWith(sdcardSecureMntDir))) {
                        continue;
                    }
                    pos = line.indexOf(' ');
                    if (pos <= 0) {
                        continue;
                    }
                    pos++; // "line:space"
                    final int pos2 = line.indexOf(' ', pos);
                    if (pos2 <= 0) {
                        continue;
                    }
                    sdcardSecureMntLoc = line.substring(pos, pos2);
                    if (sdcardSecureMntLoc.equals(trustedPrefix)) {
                        continue;
                    }
                    sdcardSecurePrivateDir = sdcardSecureMntLoc;
                    break;
                }
            }
            // The result pairs whether a device was found with the other mount point; a found
            // device with no other mount gives [true, null], which prints "asec path:null".
            returnValue = new Object[] { Boolean.valueOf(sdcardSecureMntDir != null), sdcardSecurePrivateDir };
        } while (false);
        // A null result means there were no source lines, which prints "asec:null$".
        if (returnValue == null) {
            appendValue(sb, "asec", null);
        } else {
            final boolean asecDefined = ((Boolean)returnValue[0]).booleanValue();
            final String sdcardSecureLocation = (String)returnValue[1];
            appendBooleanValue(sb, "asec defined", asecDefined);
            if (asecDefined) {
                appendValue(sb, "asec path", sdcardSecureLocation);
            }
        }

        // Both adoptable-storage properties are marked when true.
        appendBooleanValue(sb, "adoptable_has", CommonUtils.getBooleanProperty("vold.has_adoptable"));
        appendBooleanValue(sb, "adoptable_force", CommonUtils.getBooleanProperty("persist.fw.force_adoptable"));

        // initReflection must run before getStringMethod is read. The method is invoked statically
        // with the property key, any failure gives null, and only a non-empty value is printed,
        // always marked.
        CommonUtils.initReflection();
        try {
            final Method stringMethod = CommonUtils.getStringMethod;
            if (stringMethod != null) {
                s = (String)stringMethod.invoke(null, new Object[] { "persist.sys.adoptable" });
            } else {
                s = null;
            }
        } catch (final Exception e) {
            s = null;
        }
        if (!TextUtils.isEmpty(s)) {
            appendValue(sb, "*adoptable_prop", s);
        }

        final boolean encrypted;
        // The device counts as encrypted when ro.crypto.state equals "encrypted" ignoring case;
        // the type is then lowercased with Locale.US.
        encrypted = "encrypted".equalsIgnoreCase(CommonUtils.getSystemProperty("ro.crypto.state", ""));
        appendValue(sb, "device_encrypted", encrypted);
        if (encrypted) {
            s = ("encrypted".equalsIgnoreCase(CommonUtils.getSystemProperty("ro.crypto.state", "")) ?
                CommonUtils.getSystemProperty("ro.crypto.type", "").toLowerCase(Locale.US) : null);
            appendValue(sb, "encrypted_type", s);
        }

        // Printed through appendValue, so it is never marked and shows T or F.
        appendValue(sb, "primary_physical", CommonUtils.getBooleanProperty("ro.vold.primary_physical"));

        final String[] extraSdCardDirs = StorageUtils.getExtraSdCardPaths();
        if (extraSdCardDirs != null && extraSdCardDirs.length > 0) {
            int totalCount;
            // The position is counted before empty entries are skipped, so labels keep array
            // positions: the second of three paths prints "2nd external storage(2/3)".
            totalCount = extraSdCardDirs.length;
            int index = 0;
            for (final String extraSdCardDir : extraSdCardDirs) {
                ++index;
                if (TextUtils.isEmpty(extraSdCardDir)) {
                    continue;
                }
                appendStorageInfo(context, extraSdCardDir,
                        "2nd external storage(" + index + "/" + totalCount + ")", sb);
            }
        }
        // The data directory goes through the same four-line report as the extra paths.
        appendStorageInfo(context, Environment.getDataDirectory().getPath(), "internal storage", sb);

        try {
            // A throw while reading the internal files directory skips its lines silently.
            final File filesDir = context.getFilesDir();
            if (filesDir != null) {
                appendFilesDirInfo(context, true, sb, filesDir);
            }
        } catch (final Throwable tr) {
        }

        // The VolumeInfo and DiskInfo lines are written at this point in the report.
        appendVolumes(context, sb);

        // On API 24 and later each public StorageVolume gets a line with its UUID, its state in
        // parentheses, any of PRIMARY, EMULATED and REMOVABLE, and its description when present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                for (final Object vol : sm.getStorageVolumes()) {
                    final StorageVolume sv = (StorageVolume) vol;
                    sb.append("storage volume uuid:");
                    sb.append(sv.getUuid());
                    sb.append('(');
                    sb.append(sv.getState());
                    sb.append(')');
                    if (sv.isPrimary()) {
                        sb.append(',');
                        sb.append("PRIMARY");
                    }
                    if (sv.isEmulated()) {
                        sb.append(',');
                        sb.append("EMULATED");
                    }
                    if (sv.isRemovable()) {
                        sb.append(',');
                        sb.append("REMOVABLE");
                    }
                    final String description = sv.getDescription(context);
                    if (description != null) {
                        sb.append(',');
                        sb.append(description);
                    }
                    sb.append("$\n");
                }
            }
        }

        // An unset environment variable returns null and prints as null.
        appendValue(sb, "env android root", System.getenv("ANDROID_ROOT"));
        appendValue(sb, "env external storage", System.getenv("EXTERNAL_STORAGE"));
        appendValue(sb, "env secondary storage", System.getenv("SECONDARY_STORAGE"));

        // Persisted URI grants are listed only when there are any: a count line first, then one
        // line per grant named by the URI and valued like "rw, <time>", where a read-only grant
        // shows "r, <time>".
        final List<UriPermission> uris = context.getContentResolver().getPersistedUriPermissions();
        if (uris.size() > 0) {
            appendValue(sb, "granted uri access permissions", uris.size());
            for (final UriPermission uri: uris) {
                appendJoined(sb, uri.getUri().toString(),
                        (uri.isReadPermission() ? "r" : ""),
                        (uri.isWritePermission() ? "w" : ""),
                        ", ",
                        dateFormat.format(Long.valueOf(uri.getPersistedTime())));
            }
        }

        // The developer settings lines come after the storage lines.
        appendDeveloperOptions(context, sb);

        appendValue(sb, "SELinux enforcing", RootUtil.isSelinuxEnforcing());
        final boolean hasBusybox;
        // Only the fixed path /system/xbin/busybox is checked, under the RootUtil class lock; the
        // version comes from RootUtil.getBusyboxVersion only when that file exists.
        synchronized (RootUtil.class) {
            boolean has = false;
            try {
                final File parentFile = new File("/system/xbin/busybox");
                has = parentFile.exists();
            } catch (final Exception e) {
                has = false;
            } finally {
                hasBusybox = has;
            }
        }
        appendValue(sb, "BusyBox", (hasBusybox ? RootUtil.getBusyboxVersion() : "no"));

        appendValue(sb, "ToyBox", (RootUtil.hasToybox() ? RootUtil.getToyboxVersion() : "no"));
        // The rooted entry is marked when RootUtil.isRooted returns true.
        appendBooleanValue(sb, "rooted", RootUtil.isRooted());

        Object[] result;
        try {
            // A missing package gives null and a marked "not installed"; otherwise the version
            // name, with null shown as "null", and the version code in parentheses.
            final PackageInfo packageInfo = AnalyticsHelper.getPackageManager(context).getPackageInfo("com.google.android.gms", 0);
            if (packageInfo != null) {
                final String versionName = packageInfo.versionName;
                result = new Object[] { (versionName == null ? "null" : versionName), packageInfo.versionCode };
            } else {
                result = null;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            result = null;
        }
        if (result == null) {
            sb.append("*");
        }
        sb.append("google play services:");
        if (result == null) {
            sb.append("not installed");
        } else {
            sb.append((String)result[0]);
            sb.append('(');
            sb.append(result[1]);
            sb.append(')');
        }

        // The same line continues with ", not available" when the availability check returns
        // anything other than 0 or throws, and only then is it ended.
        boolean isAvailable = false;
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                    context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
                isAvailable = true;
            }
        } catch (final Throwable tr) {
            isAvailable = false;
        }
        if (!isAvailable) {
            sb.append(", ");
            sb.append("not available");
        }
        sb.append("$\n");

        // A null PackageInfo marks the line as "not installed", while a null versionName prints as
        // empty text.
        final PackageInfo playInfo = PackageInfoUtils.getPackageInfo(context, "com.android.vending");
        String verName = (playInfo != null) ? ( (playInfo.versionName != null) ? playInfo.versionName : "" ) : null;
        sb.append(verName == null ? "*" : "");
        sb.append("google play:");
        sb.append(verName == null ? "not installed" : verName);
        sb.append("$\n");
        boolean powerSave = false;
        final PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The power saver line is written only when the power service exists.
        if (pm != null) {
            powerSave = pm.isPowerSaveMode();
            appendBooleanValue(sb, "power saver on", powerSave);
        }
        // pm is non-null here, since powerSave can be true only after pm was found. The location
        // mode line appears on API 28 and later while power saving is on, and it is marked for any
        // mode other than 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && powerSave) {
            final int powerSaveLocMode = pm.getLocationPowerSaveMode();
            sb.append((powerSaveLocMode != 0) ? "*" : "");
            sb.append("loc mode when power saver on:");
            sb.append(locationModeName(powerSaveLocMode));
            sb.append("$\n");
        }

        appendLockScreenNotifications(context, sb);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later, a device without picture-in-picture support gets a marked
            // false.
            appendOptionalFlag(sb, "support pip", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    AnalyticsHelper.getPackageManager(context).hasSystemFeature("android.software.picture_in_picture") : false));
        }
        // The flag is false, and so marked, only on an API 29 or later device that is low on RAM.
        appendOptionalFlag(sb, "support sys_alert",
                (!DeviceChecks.isAndroidQ() ||
                        !ActivityUtil.isLowRamDevice(context)));
    }

    /**
     * Three outcomes come from two secure settings, each defaulting to 0: show_notifications off
     * gives "hide all", allow_private off gives "hide sensitive", and both on gives "show all".
     * Only "show all" is unmarked, and a read failure also falls back to an unmarked "show all".
     */
    public static void appendLockScreenNotifications(final BaseApplication app, final StringBuilder sb) {
        String text;
        boolean enabled;
        try {
            final ContentResolver cr = app.getContentResolver();
            if (Settings.Secure.getInt(cr, "lock_screen_show_notifications", 0) != 0) {
                if (!(Settings.Secure.getInt(cr, "lock_screen_allow_private_notifications", 0) == 0)) {
                    enabled = true;
                    text = "show all";
                } else {
                    enabled = false; // as if disabled all
                    text = "hide sensitive";
                }
            } else {
                enabled = false;
                text = "hide all";
            }
        } catch (final Throwable e) {
            enabled = true;
            text = "show all";
        }
        sb.append(enabled ? "" : "*");
        sb.append("noty on locked screen:");
        sb.append(text);
        sb.append("$\n");
    }

    /**
     * Names the power-saver location modes 0 to 3 with their PowerManager constant names; any
     * other value prints as UNKNOWN(n), built by MiscHelpers.concatMixedString.
     */
    public static String locationModeName(final int locationMode) {
        switch (locationMode) {
            case 0: return "NO_CHANGE";
            case 1: return "GPS_DISABLED_WHEN_SCREEN_OFF";
            case 2: return "ALL_DISABLED_WHEN_SCREEN_OFF";
            case 3: return "FOREGROUND_ONLY";
            default: return MiscHelpers.concatMixedString("UNKNOWN(", locationMode, ")");
        }
    }

    /**
     * Used both as the Settings.Secure key that is read and as the entry name written in the
     * system info section.
     */
    private static final String MIUI_OPTIMIZATION = "miui_optimization";

}
