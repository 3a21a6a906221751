/*
 * Static helpers that measure and adjust the system bars for an activity or context. Heights come
 * from the platform's dimen resources, and from API 32 (S_V2) the display cutout's safe insets are
 * also taken into account. Visibility checks combine window flags, decor-view system-UI flags and
 * those heights, with display sizes and window managers taken from ActivityHelper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class SystemBarHelper {
    /**
     * True when the shorter display side is at least 600dp, or whenever the orientation is
     * portrait; e.g. an 800 by 1280dp display passes on size alone.
     */
    public static boolean isTablet(Context context) {
        Point db = new Point();
        ActivityHelper.getDisplaySize(context, db);
        float smallGFontHt = Math.min(ActivityHelper.pxToDp(db.x), ActivityHelper.pxToDp(db.y));
        return smallGFontHt >= 600 || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Reads the window's current flags, so it also sees the flag that setStatusBarColor may add.
     */
    public static boolean drawsSystemBarBackgrounds(Activity act) {
        WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0;
    }

    /**
     * A translucent status bar, set either by the theme's windowTranslucentStatus or by the window
     * flag, stops FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS from being added; the color is applied in
     * every case.
     */
    public static void setStatusBarColor(Activity act, int color) {
        Window wnd = act.getWindow();
        if (null != wnd) {
            /* check translucent status bar */
            boolean done = false;
            TypedArray attrArray = act.obtainStyledAttributes(new int[] {android.R.attr.windowTranslucentStatus});
            if (attrArray.getBoolean(0, false)) {
                done = true;
            }
            // The TypedArray is recycled as soon as the single attribute is read, before any early
            // exit.
            attrArray.recycle();
            if (!done) {
                WindowManager.LayoutParams attrs = wnd.getAttributes();
                if (0 != (attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) {
                    done = true;
                }
            }

            if (!done && !drawsSystemBarBackgrounds(act)) {
                wnd.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            wnd.setStatusBarColor(color);
        }
    }

    /**
     * Returns false at the first hiding flag found, checking window flags before decor flags; if
     * none is set, the result depends on a nonzero status bar height.
     */
    public static boolean isStatusBarVisible(Activity act) {
        Window wnd = act.getWindow();
        if (null == wnd) {
            return false;
        }
        WindowManager.LayoutParams attrs = wnd.getAttributes();
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return false;
        }

        View decor = wnd.getDecorView();
        if (decor != null) {
            int visibility = decor.getSystemUiVisibility();
            if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                return false;
            }
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                return false;
            }
            if ((visibility & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0) {
                return false;
            }
        }

        int h = getStatusBarHeight(act);
        return h > 0;
    }

    /**
     * The dimen name follows orientation, and a missing resource id of 0 counts as height 0. From
     * API 32 the cutout's bottom safe inset is added, e.g. a 63px bar with a 20px inset gives 83.
     * Without a navigation bar only the inset is returned.
     */
    public static int getNavigationBarHeight(Context ctx) {
        int gestureIlandHeightDp = 0;
        int heightIncludingGesture = 0;

        if (NavigationBarUtils.hasNavigationBar(ctx)) {
            String key;
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                key = "navigation_bar_height";
            } else {
                key = "navigation_bar_height_landscape";
            }

            Resources resources = ctx.getResources();
            int resourceId = resources.getIdentifier(key, "dimen", "android");
            if (resourceId != 0) {
                heightIncludingGesture = resources.getDimensionPixelSize(resourceId);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                WindowManager dm = ActivityHelper.getWindowManager(ctx);
                DisplayCutout dco = AndroidCompat.getDisplayCutout(dm.getDefaultDisplay());

                if (dco != null) {
                    gestureIlandHeightDp = AndroidApiCompat.getSafeInsetBottom(dco);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                WindowManager dm = ActivityHelper.getWindowManager(ctx);
                DisplayCutout dco = AndroidCompat.getDisplayCutout(dm.getDefaultDisplay());

                if(dco != null) {
                    gestureIlandHeightDp = AndroidApiCompat.getSafeInsetBottom(dco);
                }
            }
        }

        // the cutout's bottom inset is added on top of the navigation bar height
        return heightIncludingGesture + gestureIlandHeightDp;
    }

    /**
     * Takes the larger of the status_bar_height dimen and, from API 32, the cutout's top safe
     * inset, e.g. 63px and 80px give 80; with neither available it returns 0.
     */
    public static int getStatusBarHeight(Context context)
    {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");

        int heightIncludingDisplayCut = 0;
        if (resourceId != 0)
        {
            heightIncludingDisplayCut = resources.getDimensionPixelSize(resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            WindowManager dm = ActivityHelper.getWindowManager(context);
            DisplayCutout dco = AndroidCompat.getDisplayCutout(dm.getDefaultDisplay());

            if (dco != null) {
                heightIncludingDisplayCut = Math.max(heightIncludingDisplayCut, dco.getSafeInsetTop());
            }
        }

        return heightIncludingDisplayCut;
    }

    /**
     * True only when isTablet holds, the window exists, LAYOUT_HIDE_NAVIGATION is set on the decor
     * view and the device has a navigation bar.
     */
    public static boolean isNavigationBarHidden(Activity act) {
        if (SystemBarHelper.isTablet(act)) {
            Window wnd = act.getWindow();
            if (wnd != null) {
                int uiVisibility = wnd.getDecorView().getSystemUiVisibility();
                if ((uiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) {
                    return NavigationBarUtils.hasNavigationBar(act);
                }
            }
        }

        return false;
    }

    /**
     * True when the navigation bar takes height off the screen rather than width, e.g. a phone in
     * portrait; a landscape phone has it at the side.
     */
    public static boolean isNavigationBarAtBottom(Context context) {
        Point real = new Point();
        Point usable = new Point();
        ActivityHelper.getRealDisplaySize(context, real);
        ActivityHelper.getDisplaySize(context, usable);
        // Compares width lost against height lost, e.g. real 1080x2400 and usable 1080x2274 lose 0
        // and 126 pixels, giving true; equal losses, including none, also give true.
        return real.x - usable.x <= real.y - usable.y;
    }
}
