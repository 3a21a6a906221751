/*
 * Static wrappers around Android framework calls, mostly for locale lists, ICU date formatting,
 * content-triggered jobs and text. The methods share no state and can be called in any order. Most
 * hold a single framework call with no checks of their own, so framework exceptions reach the
 * caller unchanged. Two methods make no framework call: noOp does nothing, and toLocaleList only
 * casts.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.icu.text.DateFormat;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.PointerIcon;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import java.util.Date;
import java.util.Locale;
import java.util.stream.IntStream;

public final class ApiCompat3 {

    /**
     * The delay is in milliseconds and counts from a watched content change to when the job may
     * run; it only matters for jobs given trigger content URIs through addTriggerContentUri.
     */
    public static void setTriggerUpdateDelay(JobInfo.Builder builder, long j) {
        builder.setTriggerContentUpdateDelay(j);
    }

    public static LocaleList getConfigLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    /**
     * The returned context keeps its files in device-protected storage, which can be read before
     * the user unlocks the device; these files are separate from those of the normal context.
     */
    public static Context createDeviceProtectedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    public static LocaleList getTextLocales(TextPaint textPaint) {
        return textPaint.getTextLocales();
    }

    /**
     * Replaces the process-wide default locale list, and Locale.getDefault() then returns that
     * list's first entry.
     */
    public static void setDefaultLocales(LocaleList localeList) {
        LocaleList.setDefault(localeList);
    }

    /**
     * A skeleton names the wanted fields, such as year, month and day, and ICU picks the order and
     * separators that suit the locale.
     */
    public static DateFormat getDateSkeletonFormat(String str, Locale locale) {
        return DateFormat.getInstanceForSkeleton(str, locale);
    }

    public static boolean isImportantForAccessibility(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isImportantForAccessibility();
    }

    public static int hashLocales(LocaleList localeList) {
        return localeList.hashCode();
    }

    /**
     * Yields each UTF-16 char of the text as an int, so a character outside the basic plane
     * arrives as two surrogate values.
     */
    public static IntStream charsStream(Spannable spannable) {
        return spannable.chars();
    }

    public static boolean isEmptyLocales(LocaleList localeList) {
        return localeList.isEmpty();
    }

    /**
     * Only a cast: an argument that is not a LocaleList throws ClassCastException, and null comes
     * back as null.
     */
    public static LocaleList toLocaleList(Object obj) {
        return (LocaleList) obj;
    }

    public static void noOp() {
    }

    /**
     * Compact mode separates block-level elements with single line breaks instead of blank lines.
     */
    public static Spanned fromHtml(String str) {
        return Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT);
    }

    public static String localesToString(LocaleList localeList) {
        return localeList.toString();
    }

    public static Locale getLocale(LocaleList localeList, int i) {
        return localeList.get(i);
    }

    public static LocaleList forLanguageTags(String str) {
        return LocaleList.forLanguageTags(str);
    }

    public static int getLocaleCount(LocaleList localeList) {
        return localeList.size();
    }

    /**
     * The flags choose how the URI matches, such as whether changes to descendant URIs also
     * trigger the job.
     */
    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static void setTriggerMaxDelay(JobInfo.Builder builder, long j) {
        builder.setTriggerContentMaxDelay(j);
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /**
     * equals is called on localeList, so localeList must not be null; a null obj simply yields
     * false.
     */
    public static boolean localesEquals(Object obj, LocaleList localeList) {
        return localeList.equals(obj);
    }

    public static String toLanguageTags(LocaleList localeList) {
        return localeList.toLanguageTags();
    }

    public static void addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }

    public static void setTimeZone(DateFormat dateFormat, TimeZone timeZone) {
        dateFormat.setTimeZone(timeZone);
    }

    public static void setImeHintLocales(EditText editText, LocaleList localeList) {
        editText.setImeHintLocales(localeList);
    }

    public static void setConfigLocales(Configuration configuration, LocaleList localeList) {
        configuration.setLocales(localeList);
    }

    public static PointerIcon getSystemPointerIcon(Context context) {
        // The icon type is fixed, so each call returns the same system icon for the given context.
        return PointerIcon.getSystemIcon(context, 1002);
    }

    public static String formatDate(DateFormat dateFormat, Date date) {
        return dateFormat.format(date);
    }
}
