/*
 * Formats epoch-millisecond times as yyyy/MM/dd HH:mm:ss in the US locale with one shared, lazily
 * created SimpleDateFormat.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatter {
    public static SimpleDateFormat dateFormat;

    public static String format(long t) {
        String formatted;
        // SimpleDateFormat is not thread-safe, so creation and every format call share the class
        // lock.
        synchronized (DateFormatter.class) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            }
            formatted = dateFormat.format(t);
        }
        return formatted;
    }
}
