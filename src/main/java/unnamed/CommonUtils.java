/*
 * Static helpers used across the app: null-tolerant array membership, theme colours forwarded to
 * ColorUtils, upper-case hex digests, and reading android.os.SystemProperties through reflection.
 * initReflection caches the reflected getter in a volatile field. Every property read goes through
 * getSystemProperty, which turns any failure or empty value into the caller's default. The int and
 * boolean readers then parse that string and fall back to 0 or false.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small static helpers: array checks, theme colours, digests, system properties. INSTANCE is the
 * "not computed yet" marker of the lazy holders.
 */
public final class CommonUtils {
    public static final CommonUtils INSTANCE = new CommonUtils();

    /**
     * Null until initReflection finds the method. While it stays null, each later call tries the
     * lookup again and every property read returns its default.
     */
    public static volatile Method getStringMethod;

    /**
     * Not produced here (see README, hidden strings): callers treat null as "could not be
     * produced".
     */
    public static String xorBytes(String data, String key) {
        return null;
    }

    public static boolean containsElement(Object[] array, Object element) {
        if (array == null) {
            return false;
        }
        for (Object item : array) {
            // Elements are matched with equals, and a null element matches a null entry. A null
            // array contains nothing.
            if (item == null ? element == null : item.equals(element)) {
                return true;
            }
        }
        return false;
    }

    public static int getPrimaryColor(Context context) {
        return ColorUtils.getThemeColor(context);
    }

    public static int getAccentColor(Context context) {
        return ColorUtils.getAccentColor(context);
    }

    public static int getAdTextColor(Context context) {
        // Falls back to a fixed colour when the theme has no secondary text colour.
        return ColorUtils.resolveColor(context, android.R.attr.textColorSecondary, 0xff757575);
    }

    public static String sha1Hex(byte[] data) {
        return digestHex("SHA-1", data);
    }

    public static String md5Hex(byte[] data) {
        return digestHex("MD5", data);
    }

    /**
     * With no algorithm named, SHA-256 is used.
     */
    public static String digestHex(byte[] data) {
        return digestHex("SHA-256", data);
    }

    /**
     * Upper-case hex of the digest (as the digests the callers compare with), or null for null
     * data or an unknown algorithm.
     */
    public static String digestHex(String algorithm, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            // Two hex digits are written per byte, high nibble first. For example, the byte 0x0A
            // becomes "0A" and -1 becomes "FF"; the mask keeps the sign extension of b >> 4 out of
            // the high digit.
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
                builder.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up android.os.SystemProperties.get(String) once.
     */
    public static void initReflection() {
        // Double-checked locking: the volatile read lets callers skip the lock once the method is
        // known, and the second check stops two threads from both doing the lookup.
        if (getStringMethod == null) {
            synchronized (CommonUtils.class) {
                if (getStringMethod == null) {
                    try {
                        getStringMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                    } catch (Throwable e) {
                        // Any failure, such as a missing class or method, leaves the field null.
                        getStringMethod = null;
                    }
                }
            }
        }
    }

    /**
     * The system property, or def when it is empty or cannot be read.
     */
    public static String getSystemProperty(String key, String def) {
        initReflection();
        // The field is read once into a local, so the null check and the invoke see the same
        // value.
        Method method = getStringMethod;
        if (method == null) {
            return def;
        }
        try {
            // get is a static method, so the receiver is null.
            String value = (String) method.invoke(null, key);
            return value == null || value.length() == 0 ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }

    public static int getIntProperty(String key) {
        String value = getSystemProperty(key, null);
        if (value == null) {
            return 0;
        }
        try {
            // The value is trimmed before parsing. For example, " 42 " gives 42, while "4.2", a
            // value outside the int range or an absent property gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A list of the items; the element type is the one the caller's target type asks for.
     */
    /**
     * The system property read as a boolean: "1", "y", "yes", "on", "true" are true; anything
     * else, or an absent property, is false.
     */
    public static boolean getBooleanProperty(String key) {
        String value = getSystemProperty(key, null);
        if (value == null) {
            return false;
        }
        // Locale.US keeps the lower-casing independent of the device language; for example, "TRUE"
        // and " On " both count as true.
        switch (value.trim().toLowerCase(java.util.Locale.US)) {
            case "1":
            case "y":
            case "yes":
            case "on":
            case "true":
                return true;
            default:
                return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> listOf(Object... items) {
        // The items are copied into a new ArrayList, so the result can grow, unlike Arrays.asList.
        // The cast is unchecked, so a wrong T fails only when an element is used.
        return (List<T>) new ArrayList<>(Arrays.asList(items));
    }
}
