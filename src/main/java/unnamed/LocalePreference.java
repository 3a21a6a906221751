package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorsaza.gphone.bfont.SetFont2Wnd;

/**
 * Stores the chosen app locale in shared preferences.
 */
public final class LocalePreference extends LocaleDialogBase
{
    /**
     * The first entry is empty and sits with the real locale codes; readLocaleTag also returns an
     * empty string when nothing is stored.
     */
    public static final String[] LOCALE_CODES = new String[] {
            "", "ar", "da", "de", "en", "es", "fr", "it",
            "ja", "nl", "pl", "pt_BR", "ru", "tl", "tr", "vi", "zh"
    };

    @Override
    public String readLocaleTag(final Context context) {
        return context.getSharedPreferences("MyLocalePicker", Context.MODE_PRIVATE).getString("locale", "");
    }

    @Override
    public void writeLocaleTag(final Context context, final String locale) {
        // Written asynchronously through PrefsUtil; readLocaleTag reads the same file and key.
        SharedPreferences.Editor editor = context.getSharedPreferences("MyLocalePicker", Context.MODE_PRIVATE).edit();
        editor.putString("locale", locale);
        PrefsUtil.apply(editor);
    }

    @Override
    public void refreshLocale(final Context context) {
        final Intent i = new Intent(context, SetFont2Wnd.class);
        // Clears the task so the main window restarts and picks up the new locale.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
