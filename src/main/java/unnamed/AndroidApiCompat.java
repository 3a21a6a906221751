/*
 * Exposes single platform calls as static methods, covering accessibility, display cutouts,
 * WebView setup, precomputed text, typefaces, bitmaps, handlers, package info and job scheduling.
 * Each method forwards its arguments to one framework method and returns that method's result
 * unchanged. The wrapped methods are missing on older platform levels, so the caller must check
 * the device level before making any of these calls.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Typeface;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;

// Static wrappers around platform APIs.
public final class AndroidApiCompat {
    public static AccessibilityNodeInfo.AccessibilityAction getShowTooltipAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getHideTooltipAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP;
    }

    public static CharSequence getTooltipText(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.getTooltipText();
    }

    public static void setHeading(AccessibilityNodeInfo nodeInfo, boolean isHeading) {
        nodeInfo.setHeading(isHeading);
    }

    public static void setScreenReaderFocusable(AccessibilityNodeInfo nodeInfo, boolean screenReaderFocusable) {
        nodeInfo.setScreenReaderFocusable(screenReaderFocusable);
    }

    /**
     * Always marks the view as a heading; this helper offers no way to clear the flag.
     */
    public static void setAccessibilityHeading(View view) {
        view.setAccessibilityHeading(true);
    }

    public static void setPaneTitle(AccessibilityNodeInfo nodeInfo, CharSequence pageName) {
        nodeInfo.setPaneTitle(pageName);
    }

    public static int cutoutHashCode(DisplayCutout displayCutout) {
        return displayCutout.hashCode();
    }

    public static int getSafeInsetBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static DisplayCutout getDisplayCutout(WindowInsets windowInsets) {
        return windowInsets.getDisplayCutout();
    }

    /**
     * Must run before any WebView use in the process; afterwards, creating a WebView in this
     * process throws.
     */
    public static void disableWebView() {
        WebView.disableWebView();
    }

    /**
     * Must be called before the first WebView in the process is created. It keeps this process's
     * WebView data directory apart from those of other processes.
     */
    public static void setDataDirectorySuffix(String suffix) {
        WebView.setDataDirectorySuffix(suffix);
    }

    public static int getHyphenationFrequency(PrecomputedText.Params params) {
        return params.getHyphenationFrequency();
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    /**
     * instanceof is false for null, so a null spannable yields false.
     */
    public static boolean isPrecomputedText(Spannable spannable) {
        return spannable instanceof PrecomputedText;
    }

    /**
     * The new Typeface is derived from the given family, using the numeric weight and the italic
     * flag to pick its style.
     */
    public static Typeface createTypeface(Typeface typeface, int weight, boolean italic) {
        return Typeface.create(typeface, weight, italic);
    }

    /**
     * Makes the same Typeface.create call as createTypeface.
     */
    public static Typeface createTypefaceStyle(Typeface typeface, int weight, boolean italic) {
        return Typeface.create(typeface, weight, italic);
    }

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static TextPaint getTextPaint(PrecomputedText.Params params) {
        return params.getTextPaint();
    }

    public static TextDirectionHeuristic getTextDirection(PrecomputedText.Params params) {
        return params.getTextDirection();
    }

    public static int getBreakStrategy(PrecomputedText.Params params) {
        return params.getBreakStrategy();
    }

    /**
     * Each of these setters returns the same builder, so calls can be chained before build.
     */
    public static PrecomputedText.Params.Builder setBreakStrategy(PrecomputedText.Params.Builder builder, int breakStrategy) {
        return builder.setBreakStrategy(breakStrategy);
    }

    public static PrecomputedText.Params.Builder setHyphenationFrequency(PrecomputedText.Params.Builder builder, int hyphenationFrequency) {
        return builder.setHyphenationFrequency(hyphenationFrequency);
    }

    public static PrecomputedText.Params.Builder setTextDirection(PrecomputedText.Params.Builder builder, TextDirectionHeuristic textDir) {
        return builder.setTextDirection(textDir);
    }

    /**
     * Renders the picture into a new bitmap sized to the picture's own width and height.
     */
    public static Bitmap createBitmapFromPicture(Picture picture) {
        return Bitmap.createBitmap(picture);
    }

    /**
     * Handler.createAsync posts asynchronous messages, which synchronization barriers on the
     * looper do not hold back.
     */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static int getWeight(Typeface typeface) {
        return typeface.getWeight();
    }

    /**
     * Returns the full 64-bit version code: versionCodeMajor fills the high 32 bits and
     * versionCode the low 32 bits.
     */
    public static long getLongVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }

    /**
     * The job runs only while a network matching the request is available.
     */
    public static void applyRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }

    /**
     * Always passes true; this helper offers no way to clear the flag.
     */
    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }
}
