/*
 * Keeps a process-wide manager that records the app's chosen locale and pushes it into
 * configurations and contexts. setLocale turns a tag such as "pt_BR" into a Locale, makes it the
 * JVM default and writes it into the application resources. It keeps the locale in currentLocale
 * only while readLocaleTag returns a non-empty tag. updateConfigurationLocale and localizeContext
 * read the static instance under the LocaleManager class lock. They rewrite a configuration, or
 * wrap a context, when its locale does not match. Tags use the language_REGION form built by
 * toLocaleTag, with "zh" treated as "zh_TW".
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.os.LocaleListCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps the app locale and applies it to configurations and contexts.
 */
public abstract class LocaleManager {
    /**
     * Read under the LocaleManager class lock by updateConfigurationLocale and localizeContext;
     * while it is null, both leave their input unchanged.
     */
    public volatile static LocaleManager instance;
    /**
     * Null whenever readLocaleTag returns an empty tag; above Android N, localizeContext then
     * follows the application resources' locale.
     */
    public Locale currentLocale;
    /**
     * Parallel arrays loaded once from resources by getLocaleDisplayName; the name at index i
     * belongs to the code at index i.
     */
    public static String[] specialLocaleCodes, specialLocaleNames;

    /**
     * newLocaleTag must not be null, since equals is called on it first. Returns true only after a
     * different locale was applied, and false when the tag cannot be split, the current language
     * is empty, or language and region are unchanged. An empty tag selects the application
     * resources' locale, or the JVM default when those carry none.
     */
    public final boolean setLocale(Context context, String newLocaleTag) {
        if (newLocaleTag.equals("zh"))
            newLocaleTag = "zh_TW";

        final Locale oldLocale = getCurrentLocale(context);
        String newLang, newRegion;
        if (TextUtils.isEmpty(newLocaleTag)) {
            Locale defLocale = LocaleManager.getLocaleFromConfiguration(AppResources.getResources().getConfiguration());
            if (defLocale == null)
                defLocale = Locale.getDefault();

            newLang = defLocale.getLanguage();
            newRegion = defLocale.getCountry();
        } else {
            final Pair<String, String> locale = splitLocaleTag(newLocaleTag);
            newLang = locale.first;
            newRegion = locale.second;

            if (TextUtils.isEmpty(newLang) || TextUtils.isEmpty(oldLocale.getLanguage()))
                return false;
        }

        String cfgLocaleTag = "";
        // When nothing changes, only currentLocale is refreshed: it keeps the current locale if a
        // tag is stored, and is cleared otherwise.
        if (oldLocale.getLanguage().equals(newLang) && oldLocale.getCountry().equals(newRegion)) {
            try { cfgLocaleTag = readLocaleTag(context); }
            catch (Exception e) { }
            if (!TextUtils.isEmpty(cfgLocaleTag))
                this.currentLocale = oldLocale;
            else
                this.currentLocale = null;
            return false; // no need
        }

        final Locale newLocale = TextUtils.isEmpty(newRegion) ? new Locale(newLang) : new Locale(newLang, newRegion);

        // The copy is edited so that the context's live configuration stays as it was until
        // updateConfiguration below.
        final Configuration conf = new Configuration(context.getResources().getConfiguration());
        try {
            // Changes the default for the whole JVM, not just this context; a failure here is
            // ignored and the configuration is still updated.
            Locale.setDefault(newLocale);
        } catch (Throwable e) { }
        LocaleManager.setConfigurationLocale(conf, newLocale);

        try { cfgLocaleTag = readLocaleTag(context); }
        catch (Exception e) { }

        if (TextUtils.isEmpty(cfgLocaleTag))
            this.currentLocale = null;
        else
            this.currentLocale = newLocale;

        // Only the application context's resources are updated; if that context or its resources
        // are null, the method still returns true.
        context = context.getApplicationContext();
        if (context != null) {
            final Resources rss = context.getResources();
            if (rss != null)
                rss.updateConfiguration(conf, rss.getDisplayMetrics());
        }

        return true;
    }

    public static Locale getCurrentLocale(Context context) {
        final Locale loc = LocaleManager.getLocaleFromConfiguration(context.getResources().getConfiguration());
        return loc == null ? Locale.getDefault() : loc;
    }

    /**
     * A tag of length 5 or more is split around the separator at index 2, so "zh_TW" gives ("zh",
     * "TW") and "en-US" gives ("en", "US"). A two-letter tag gives an empty region, and lengths 1,
     * 3 and 4 give two empty strings, which makes setLocale return false.
     */
    public static Pair<String, String> splitLocaleTag(String tag) {
        final int len = tag.length();
        if (len >= 5)
            return new Pair<>(tag.substring(0, 2), tag.substring(3));

        if (len == 2)
            return new Pair<>(tag, "");

        return new Pair<>("", "");
    }

    /**
     * From Android N the chosen locale goes first, followed by the rest of the system default list
     * without duplicates: with defaults [en_US, fr_FR] and fr_FR chosen, the result is [fr_FR,
     * en_US]; older releases take the single locale.
     */
    public static void setConfigurationLocale(Configuration cfg, Locale loc) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ArrayList<Locale> list = new ArrayList<>();
            list.add(loc);
            final LocaleList locales = LocaleList.getDefault();
            for (int i = 0; i < ApiCompat3.getLocaleCount(locales); ++i) {
                final Locale l = ApiCompat3.getLocale(locales, i);
                if (l != null && !list.contains(l))
                    list.add(l);
            }
            final LocaleList nl = new LocaleList(
                    list.toArray(new Locale[0]));
            ApiCompat3.setConfigLocales(cfg, nl);
        } else
            cfg.setLocale(loc);
    }

    /**
     * When ActivityChecker.isSupported returns true for the application, the first locale of the
     * AndroidX default list is returned; otherwise currentLocale is returned, and it may be null.
     */
    public final Locale getLocale() {
        if(ActivityChecker.isSupported(BaseApplication.getInstance())) {
            return LocaleListCompat.getDefault().get(0);
        }
        return this.currentLocale;
    }

    public abstract String readLocaleTag(Context context);
    public abstract void refreshLocale(Context context);

    /**
     * Besides exact equality, only "zh" pairs with "zh_TW", which mirrors the mapping in
     * setLocale; "zh" against "zh_CN" is false, and both tags must be non-null.
     */
    public static boolean localeTagsMatch(String tag1, String tag2) {
        if (tag1.equals(tag2))
            return true;

        if (tag1.equals("zh") || tag2.equals("zh")) {
            return (tag1.equals("zh_TW") || tag2.equals("zh_TW"));
        } else
            return false;
    }

    public static Configuration copyDefaultConfiguration() {
        return new Configuration(AppResources.getResources().getConfiguration());
    }

    /**
     * From Android N the first entry of the locale list is used; an empty list, or an older
     * release, falls back to the legacy locale field, which may be null.
     */
    public static Locale getLocaleFromConfiguration(Configuration conf) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locs = ApiCompat3.getConfigLocales(conf);
            Locale loc = locs.isEmpty() ? null : locs.get(0);
            if (loc != null)
                return loc;
        }
        return conf.locale;
    }

    // Puts the app locale into the given configuration unless it already carries a matching one.
    public static void updateConfigurationLocale(Configuration conf) {
        if (conf == null)
            return;

        synchronized (LocaleManager.class) {
            final LocaleManager manager = instance;
            if (manager != null) {
                final Locale loc = manager.getLocale();
                final Locale cfgLoc = getLocaleFromConfiguration(conf);
                // The configuration is rewritten only when the manager has a locale and the
                // configuration has none or a non-matching one, so a configuration carrying "zh"
                // is kept against an app locale of zh_TW.
                if (loc != null && (cfgLoc == null || !localeTagsMatch(toLocaleTag(cfgLoc), toLocaleTag(loc))))
                    setConfigurationLocale(conf, loc);
            }
        }
    }

    /**
     * The special-name table is searched by exact tag first; otherwise the locale names itself in
     * its own language with the first letter uppercased by that locale's rules, so French gives
     * "Français" rather than "français".
     */
    public static String getLocaleDisplayName(Locale locale) {
        if (specialLocaleCodes == null) {
            final Context context = BaseApplication.getInstance();
            specialLocaleCodes = context.getResources().getStringArray(R.array.special_locale_codes);
            specialLocaleNames = context.getResources().getStringArray(R.array.special_locale_names);
        }
        String disp = null;

        if (specialLocaleCodes != null) {
            String localeTag = toLocaleTag(locale);

            for (int i = 0; i < specialLocaleCodes.length; ++i)
                if (specialLocaleCodes[i].equals(localeTag)) {
                    disp = specialLocaleNames[i];
                    break;
                }
        }

        if (disp != null)
            return disp;

        disp = locale.getDisplayName(locale);
        if (!disp.isEmpty() && Character.isLowerCase(disp.charAt(0))) {
            return new StringBuilder().append(disp.substring(0, 1).toUpperCase(locale))
                            .append(disp.length() > 1 ? disp.substring(1) : "")
                            .toString();
        }
        else
            return disp;
    }

    /**
     * Builds language_REGION tags: "en" with "US" gives "en_US", and a locale without a country
     * gives just "en".
     */
    public static String toLocaleTag(Locale locale) {
        final String lang = locale.getLanguage();
        final String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? lang : lang + "_" + country;
    }

    /**
     * Opens the system per-app language screen for this package; when starting that activity
     * throws, a toast is shown instead.
     */
    public static void openAppLocaleSettings(FragmentActivity actv) {
        final Intent intent = new Intent("android.settings.APP_LOCALE_SETTINGS", Uri.parse("package:" + actv.getPackageName()));
        try {
            actv.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(actv, null, actv.getString(R.string.bl_no_app_found));
        }
    }

    /**
     * Adds no behavior beyond ContextWrapper; localizeContext returns it around the configuration
     * context it creates.
     */
    public static final class LocaleContextWrapper extends ContextWrapper {
        public LocaleContextWrapper(Context base) {
            super(base);
        }
    }

    // Returns a context whose configuration carries the app locale, or ctx itself when nothing has to change.
    public static Context localizeContext(Context ctx) {
        // When ActivityChecker.isSupported returns true, the context is returned unchanged;
        // returns from inside the synchronized block below also release the lock.
        if (ActivityChecker.isSupported(ctx))
            return ctx;

        Context ctxLoc = null;
        synchronized (LocaleManager.class) {
            Locale loc;
            if (instance != null && null != (ctx.getResources())) {
                final Configuration ctxCfg;
                ctxCfg = new Configuration(ctx.getResources().getConfiguration());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final LocaleList cfgLoc = ApiCompat3.getConfigLocales(ctxCfg);
                    // From Android N, a configuration with no locales or a null first locale is
                    // left alone and ctx is returned.
                    if (ApiCompat3.isEmptyLocales(cfgLoc) || null == cfgLoc.get(0))
                        return ctx;
                }

                loc = instance.currentLocale; // this could be null..
                // Up to and including Android N, the context's own resources are updated in place
                // and the same ctx is returned without a wrapper; a null currentLocale leaves them
                // untouched.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    if (loc != null) {
                        setConfigurationLocale(ctxCfg, loc);
                        ctx.getResources().updateConfiguration(ctxCfg, ctx.getResources().getDisplayMetrics());
                    }
                    return ctx;
                }

                // Build.VERSION.SDK_INT > Build.VERSION_CODES.N
                if (loc == null) {
                    // Above Android N with no currentLocale, the target becomes the application
                    // resources' locale or the JVM default; if ctx already matches it, or reports
                    // no locale, ctx is returned unwrapped.
                    loc = getLocaleFromConfiguration(AppResources.getResources().getConfiguration());
                    if (loc == null)
                        loc = Locale.getDefault();

                    final Locale appLoc = getLocaleFromConfiguration(ctxCfg);
                    if (appLoc == null || localeTagsMatch(toLocaleTag(appLoc), toLocaleTag(loc)))
                        return ctx;
                }

                setConfigurationLocale(ctxCfg, loc);
                // createConfigurationContext builds a separate context, so ctx's own resources
                // keep their configuration.
                ctxLoc = new LocaleContextWrapper(ctx.createConfigurationContext(ctxCfg));
            }
        }
        return ctxLoc != null ? ctxLoc : ctx;
    }

    public abstract void writeLocaleTag(Context context, String localeTag);
}
