/*
 * Turns byte counts into short display strings with localized unit labels, and wraps them for
 * right-to-left locales. The labels and the DecimalFormat instances are loaded into static fields
 * on first use and reused afterwards. Also provides ellipsize, and a bounded cache that maps
 * strings to 64-bit hashes.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import com.lorsaza.gphone.bfont.R;

import java.text.DecimalFormat;

public final class FileSizeFormatter {
    /**
     * A null value means the labels are not loaded yet; formatSize loads all of them together.
     */
    public static String byteShort;
    public static String gigabyteShort;
    public static String kilobyteShort;
    public static String megabyteShort;
    public static String petabyteShort;
    public static String terabyteShort;
    /**
     * Each precision is created by formatNumber on first use and kept for later calls.
     */
    public static DecimalFormat oneDigitFormat = null;
    public static DecimalFormat twoDigitFormat = null;
    public static DecimalFormat wholeFormat = null;

    public static final class StringHashCache extends BoundedCache {
        /**
         * Shared cache of 512 entries; a trimmer is registered only if the application instance
         * exists when the class initializes.
         */
        public static final StringHashCache instance;

        static {
            StringHashCache cache = new StringHashCache(512);
            if (BaseApplication.getInstance() != null) {
                BaseApplication baseApplication = BaseApplication.getInstance();
                if (baseApplication != null) {
                    baseApplication.addListener(new BoundedCache.WeakCacheTrimmer(cache));
                }
            }
            instance = cache;
        }

        public StringHashCache(int i) {
            super(i);
        }

        /**
         * Polynomial hash in long arithmetic with multiplier 31 and a fixed seed, wrapping on
         * overflow: "a" gives 1125899906842597*31+97 = 34902897112120604, and the empty string
         * gives 0.
         */
        public static long hashString(String str) {
            int length = str.length();
            if (length > 0) {
                long j = 1125899906842597L;
                for (int i = 0; i < length; i++) {
                    j = (j * 31) + str.charAt(i);
                }
                return j;
            }
            return 0L;
        }

        @Override // unnamed.BoundedCache
        public final Object create(Object obj) {
            return Long.valueOf(hashString((String) obj));
        }
    }

    /**
     * i is the maximum length, raised to 2 when it is 1 or less; longer strings keep i-1
     * characters plus an ellipsis, so ("abcdef", 4) gives "abc…", and null gives "".
     */
    public static String ellipsize(int i, String str) {
        if (str == null) {
            return "";
        }
        if (i <= 1) {
            i = 2;
        }
        if (str.length() <= i) {
            return str;
        }
        return str.substring(0, i - 1) + "\u2026";
    }

    public static String formatSize(long j, int i) {
        if (byteShort == null) {
            Context bl = BaseApplication.getInstance();
            byteShort = bl.getString(R.string.bl_byte_short);
            kilobyteShort = bl.getString(R.string.bl_kilobyte_short);
            megabyteShort = bl.getString(R.string.bl_megabyte_short);
            gigabyteShort = bl.getString(R.string.bl_gigabyte_short);
            terabyteShort = bl.getString(R.string.bl_terabyte_short);
            petabyteShort = bl.getString(R.string.bl_petabyte_short);
            bl.getString(R.string.bl_kilobyte_min);
            bl.getString(R.string.bl_megabyte_min);
            bl.getString(R.string.bl_gigabyte_min);
            bl.getString(R.string.bl_terabyte_min);
            bl.getString(R.string.bl_petabyte_min);
        }
        float f = j;
        float f2 = 1024.0f;
        // The base is 1000 from API level 26 and 1024 below it; with base 1000, 1500000 divides
        // twice to 1.5, which with i=1 formats as "1.5" plus the megabyte label.
        if (Build.VERSION.SDK_INT >= 26) {
            f2 = 1000.0f;
        }
        String str = byteShort;
        if (f >= f2) {
            str = kilobyteShort;
            f /= f2;
            if (f >= f2) {
                str = megabyteShort;
                f /= f2;
                if (f >= f2) {
                    str = gigabyteShort;
                    f /= f2;
                    if (f >= f2) {
                        str = terabyteShort;
                        f /= f2;
                        // Petabyte is the largest unit, so larger values keep a number at or above
                        // the base.
                        if (f >= f2) {
                            str = petabyteShort;
                            f /= f2;
                        }
                    }
                }
            }
        }
        String formatNumber = formatNumber(f, i);
        if (str != null) {
            formatNumber = MiscHelpers.concatThreeStrings(formatNumber, " ", str);
        }
        // Layout direction 1 means right-to-left; only then is the number and label wrapped.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(LocaleManager.getCurrentLocale(BaseApplication.getInstance())) == 1) {
            TextDirectionHeuristicCompat textDirection = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
            // An RTL context with the first-strong LTR heuristic and the stereo-reset flag.
            BidiFormatter.Builder builder = new BidiFormatter.Builder(true);
            BidiFormatter formatter = builder.build();
            if (formatNumber != null) {
                formatNumber = formatter.unicodeWrap(formatNumber, textDirection).toString();
            }
        }
        return formatNumber;
    }

    /**
     * i=2 allows up to two decimals, i=0 gives whole numbers, and any other value allows one
     * decimal; trailing zeros are dropped, so 2.0 formats as "2".
     */
    public static String formatNumber(double d, int i) {
        DecimalFormat decimalFormat;
        if (i == 2) {
            if (twoDigitFormat == null) {
                twoDigitFormat = new DecimalFormat("0.##");
            }
            decimalFormat = twoDigitFormat;
        } else if (i == 0) {
            if (wholeFormat == null) {
                wholeFormat = new DecimalFormat("0");
            }
            decimalFormat = wholeFormat;
        } else {
            if (oneDigitFormat == null) {
                oneDigitFormat = new DecimalFormat("0.#");
            }
            decimalFormat = oneDigitFormat;
        }
        try {
            decimalFormat.setGroupingSize(3);
        } catch (Exception unused) {
        }
        return decimalFormat.format(d);
    }
}
