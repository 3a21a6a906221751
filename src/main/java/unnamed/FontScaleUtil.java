/*
 * Builds tables of selectable display sizes around the device's default density value and converts
 * values against it. ensureInitialized fills screenSize once and rescales the base density and
 * scaled density by screenSize over the base density DPI; every other method calls it or reads its
 * results. SizeTable builds an ascending list of even sizes below and above the default, and
 * nextSize picks the entry after the current one from a table cached per tablet flag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.lorsaza.gphone.bfont.CoreApp;

public final class FontScaleUtil {
    public static float scaleRatio = 1.0f;
    public static SizeTable phoneSizes;
    /**
     * -1 means not yet initialized; ensureInitialized replaces it on first use.
     */
    public static int screenSize = -1;
    public static float fontScale = 1.0f;
    public static SizeTable tabletSizes;

    public static final class SizeTable {
        public final int current;
        public final int[] sizes;

        public SizeTable(CoreApp context, boolean tablet) {
            // The wider tablet range is also used whenever hasWriteSecureSettings is true.
            boolean tablet2 = tablet || FontScaleUtil.hasWriteSecureSettings();
            FontScaleUtil.ensureInitialized();
            int size = FontScaleUtil.screenSize;
            // A non-positive size leaves the table empty, and nextSize then returns -1.
            if (size <= 0) {
                this.current = -1;
                this.sizes = null;
                return;
            }
            Point maxSize = new Point();
            ActivityHelper.getRealDisplaySize(context, maxSize);
            // Worked example for a phone: size 320 and a 1440-pixel short side give minDPI
            // 1440*160/320 = 720; 720/320 = 2.25, so maxScale is capped at 1.5; 0.5/0.09 gives 3
            // steps up and 0.15/0.09 gives one step down, so the sizes are {272, 320, 372, 426,
            // 480}.
            int minDPI = (int) ((float) (Math.min(maxSize.x, maxSize.y) * 160) / (!tablet2 ? 320 : 160));
            float baseSize = size;
            float maxScale = Math.min(tablet2 ? 2.0f : 1.5f, minDPI / baseSize);
            float minScale = tablet2 ? 0.2f : 0.85f;
            float step = tablet2 ? 0.02f : 0.09f;
            float increaseRange = maxScale - 1.0f;
            float increaseSteps = increaseRange / step;
            int increaseCount = (int) (increaseSteps < 0.0f ? 0.0f : Math.min(increaseSteps, tablet2 ? 21.0f : 3.0f));
            float decreaseRange = 1.0f - minScale;
            float decreaseSteps = decreaseRange / step;
            int decreaseCount = (int) (!(decreaseSteps < 0.0f) ? Math.min(decreaseSteps, tablet2 ? 10.0f : 1.0f) : 0.0f);
            int[] container = new int[decreaseCount + 1 + increaseCount];
            int position = 0;
            // sizes are rounded down to even values
            if (decreaseCount > 0) {
                float part = decreaseRange / decreaseCount;
                for (int k = decreaseCount - 1; k >= 0; k--) {
                    container[position] = (int) ((1.0f - (k + 1) * part) * baseSize) & ~1;
                    position++;
                }
            }
            container[position] = size;
            int k2 = position + 1;
            if (increaseCount > 0) {
                float part2 = increaseRange / increaseCount;
                int i = 0;
                while (i < increaseCount) {
                    i++;
                    // Steps up are evenly spaced from 1 to maxScale, so the last entry lands at
                    // maxScale times the base size.
                    container[k2] = (int) ((i * part2 + 1.0f) * baseSize) & ~1;
                    k2++;
                }
            }
            this.current = size;
            this.sizes = container;
        }
    }

    /**
     * When the font scale was last set through the reflective path ("lsfsut"), 0 if never.
     */
    public static long getLastSetTime(Context context) {
        return context.getSharedPreferences("app_opts", Context.MODE_PRIVATE).getLong("lsfsut", 0L);
    }

    public static boolean hasWriteSecureSettings() {
        return Build.VERSION.SDK_INT >= 24 && ReflectionGuard.isAllowed() && PermissionChecker.hasAll((CoreApp) BaseApplication.getInstance(), "android.permission.WRITE_SECURE_SETTINGS");
    }

    public static void ensureInitialized() {
        if (screenSize != -1) {
            return;
        }
        screenSize = ListenerFactory.defaultDpi();
        fontScale = ActivityHelper.BASE_DENSITY;
        scaleRatio = ActivityHelper.BASE_SCALED_DENSITY;
        // When the default already matches the base DPI, the base values are kept unchanged.
        if (ActivityHelper.BASE_DENSITY_DPI == screenSize) {
            return;
        }
        float ratio = (float) screenSize / ActivityHelper.BASE_DENSITY_DPI;
        fontScale = ActivityHelper.BASE_DENSITY * ratio;
        scaleRatio = ActivityHelper.BASE_SCALED_DENSITY * ratio;
    }

    public static float getDensityRatio() {
        ensureInitialized();
        return (float) ActivityHelper.BASE_DENSITY_DPI / screenSize;
    }

    public static int nextSize(boolean tablet) {
        ensureInitialized();
        SizeTable table = getSizeTable(tablet);
        int[] itemKeys = table.sizes;
        if (itemKeys == null) {
            return -1;
        }
        int currIndex = -1;
        int i = 0;
        while (true) {
            if (i >= itemKeys.length) {
                break;
            }
            if (itemKeys[i] == table.current) {
                currIndex = i;
                break;
            }
            i++;
        }
        // Returns -1 if the current size is missing or already the largest; in the example above,
        // 320 gives 372.
        return (currIndex < 0 || currIndex + 1 >= itemKeys.length) ? -1 : itemKeys[currIndex + 1];
    }

    public static int scaled(float value) {
        ensureInitialized();
        int size = screenSize;
        // Rounds to the nearest integer: 1.15 on a size of 320 gives 368.
        return value == 1.0f ? size : (int) ((value * size) + 0.5f);
    }

    public static int scaledFor(int value, int originValue) {
        ensureInitialized();
        // The value is taken as a fraction of screenSize and multiplied by fontScale and
        // originValue, then rounded to the nearest integer.
        float part = (float) value / screenSize;
        return (int) ((originValue * (fontScale * part)) + 0.5f);
    }

    public static SizeTable getSizeTable(boolean tablet) {
        // Each table is built once on first request and kept; later size or permission changes do
        // not rebuild it.
        if (tablet) {
            if (tabletSizes == null) {
                tabletSizes = new SizeTable((CoreApp) BaseApplication.getInstance(), true);
            }
            return tabletSizes;
        }
        if (phoneSizes == null) {
            phoneSizes = new SizeTable((CoreApp) BaseApplication.getInstance(), false);
        }
        return phoneSizes;
    }
}
