/*
 * Static forwarders to ShortcutManager, ShortcutInfo.Builder and EditorInfo.contentMimeTypes, each
 * making one framework call or field access. A shortcut is made by createBuilder with an ID, then
 * the setters, then buildShortcut; the setters that return the builder allow chaining, while the
 * void ones act on the same builder.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.PersistableBundle;
import android.view.inputmethod.EditorInfo;

public final class ShortcutApi {
    /**
     * Suits Context.getSystemService(Class) lookups, whose result asShortcutManager then casts.
     */
    public static Class getShortcutManagerClass() {
        return ShortcutManager.class;
    }

    public static ShortcutManager asShortcutManager(Object obj) {
        return (ShortcutManager) obj;
    }

    public static ShortcutInfo buildShortcut(ShortcutInfo.Builder b) {
        return b.build();
    }

    public static void setRankZero(ShortcutInfo.Builder b) {
        b.setRank(0);
    }

    public static void clearDisabledMessage(ShortcutInfo.Builder b) {
        b.setDisabledMessage(null);
    }

    public static void clearLongLabel(ShortcutInfo.Builder b) {
        b.setLongLabel(null);
    }

    public static ShortcutInfo.Builder setIntents(ShortcutInfo.Builder b, Intent[] intents) {
        return b.setIntents(intents);
    }

    public static void doNothing() {
    }

    public static void setExtras(ShortcutInfo.Builder b, PersistableBundle extras) {
        b.setExtras(extras);
    }

    public static void setIcon(ShortcutInfo.Builder b, Icon ico) {
        b.setIcon(ico);
    }

    public static ShortcutInfo.Builder createBuilder(Context context, String shortcutId) {
        return new ShortcutInfo.Builder(context, shortcutId);
    }

    public static ShortcutInfo.Builder setShortLabel(ShortcutInfo.Builder b,
                                                     CharSequence shortLabel) {
        return b.setShortLabel(shortLabel);
    }

    public static void setContentMimeTypes(EditorInfo ei, String[] mimeTypes) {
        // Stores the caller's array itself in the field, so later changes to that array show
        // through getContentMimeTypes.
        ei.contentMimeTypes = mimeTypes;
    }

    public static String[] getContentMimeTypes(EditorInfo ei) {
        return ei.contentMimeTypes;
    }
}
