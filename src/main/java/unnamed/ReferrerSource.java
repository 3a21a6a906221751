/*
 * Splits the stored install-referrer text on '&' into URL-encoded name=value pairs and returns
 * them as a map. For example, "utm_source=a%20b&utm_medium=x" gives utm_source = "a b" and
 * utm_medium = "x".
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The campaign fields (utm_source, utm_medium, ...) of the stored install referrer; null when no
 * referrer was stored.
 */
public final class ReferrerSource {
    /**
     * Key of the referrer text in the "_install_referrer" store.
     */
    public static final String KEY_REFERRER = "ir";

    public static Map<String, String> fetch(Context context) {
        final String referrer = ReferrerStoreFactory.open(context, "_install_referrer").getString(KEY_REFERRER);
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        final HashMap<String, String> fields = new HashMap<>();
        for (final String part : referrer.split("&")) {
            final int eq = part.indexOf('=');
            // A part with no '=' or with an empty name, such as "=x", is skipped; a later
            // duplicate name overwrites an earlier one.
            if (eq <= 0) {
                continue;
            }
            try {
                // The value is everything after the first '=', so "a=b=c" maps a to "b=c". A pair
                // that fails to decode, such as one with a bad % escape, is dropped on its own.
                fields.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return fields;
    }
}
