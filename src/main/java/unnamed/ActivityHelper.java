/*
 * Keeps static conversion factors: BASE values are read once from the system resources, while
 * density and scaledDensity are overwritten by initActivity or setupEditMode with the metrics of
 * the latest context. The conversions below always use the latest values. The display helpers go
 * through the WindowManager system service of the given context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Display metrics of the app: dp and px conversion with the density of the last created window,
 * and the sizes of the default display.
 */
public final class ActivityHelper {
    /**
     * Density dpi, density and scaled density of the display when the app started, before any window
     * applied its own configuration.
     */
    public static final int BASE_DENSITY_DPI = Resources.getSystem().getDisplayMetrics().densityDpi;
    public static final float BASE_DENSITY = Resources.getSystem().getDisplayMetrics().density;
    public static final float BASE_SCALED_DENSITY = Resources.getSystem().getDisplayMetrics().scaledDensity;

    // px per dp and px per sp, refreshed when a window is created
    public static float density = BASE_DENSITY;
    /**
     * Both fields are shared by the whole process, so the last window created decides the factors
     * for all later conversions.
     */
    public static float scaledDensity = BASE_SCALED_DENSITY;

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 24 dp at density 2.625 is 63.0 + 0.5, which gives 63.
        // Negative values are truncated toward zero after the shift.
        return (int) (dp * density + 0.5f);
    }

    public static float dpToPixels(float dp) {
        // No rounding, for drawing with fractional pixels.
        return dp * density;
    }

    public static int pxToDp(int px) {
        // 63 px at density 2.625 gives 24.0 + 0.5, which gives 24.
        return (int) (px / density + 0.5f);
    }

    /**
     * The px value in dp with one decimal, e.g. 63 px at density 2.625 gives "24.0".
     */
    public static String formatDimension(float px) {
        return String.format(Locale.US, "%.1f", px / density);
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static Display getDefaultDisplay(Context context) {
        return getWindowManager(context).getDefaultDisplay();
    }

    /**
     * Size of the display area available to windows, without the system bars.
     */
    public static void getDisplaySize(Context context, Point outSize) {
        getDefaultDisplay(context).getSize(outSize);
    }

    /**
     * Size of the whole display, system bars included.
     */
    public static void getRealDisplaySize(Context context, Point outSize) {
        getDefaultDisplay(context).getRealSize(outSize);
    }

    public static String rotationName(int rotation) {
        // Values other than the four rotation constants come back as their plain number.
        switch (rotation) {
            case Surface.ROTATION_0:
                return "0";
            case Surface.ROTATION_90:
                return "90";
            case Surface.ROTATION_180:
                return "180";
            case Surface.ROTATION_270:
                return "270";
            default:
                return Integer.toString(rotation);
        }
    }

    /**
     * Called when a window is created, so conversions follow its density and font scale.
     */
    public static void initActivity(Activity activity) {
        setupEditMode(activity);
    }

    /**
     * Takes the metrics from the given context; layout previews have no created window.
     */
    public static void setupEditMode(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Overwrites the shared factors; the BASE constants keep the values read at startup.
        density = dm.density;
        scaledDensity = dm.scaledDensity;
    }
}
