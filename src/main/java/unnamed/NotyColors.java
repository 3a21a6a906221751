/*
 * Learns this device's colors for notification title and text. It builds a throwaway notification
 * with marker strings, inflates its content view, and walks the view tree for the TextViews that
 * show those markers. The results are cached in static fields, so once both colors are found later
 * calls do no work.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

/**
 * Colors of the title and text of a standard notification on this device, read from a sample
 * notification view, for notifications drawn with custom views.
 */
public final class NotyColors {
    /**
     * Marker texts that identify the title and text views in the inflated sample; they must differ
     * from each other.
     */
    private static final String TITLE = "NotyColors.title";
    private static final String TEXT = "NotyColors.text";

    public static Integer titleColor;
    public static Integer textColor;

    /**
     * True when both colors are known.
     */
    public static synchronized boolean load(Context context) {
        // If only one color was found, each call tries again.
        if (titleColor != null && textColor != null) {
            return true;
        }
        try {
            // The notification is only built here and never posted, so the channel id does not
            // need to exist.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "big_font");
            builder.setContentTitle(TITLE);
            builder.setContentText(TEXT);
            RemoteViews rv = builder.createContentView();
            // When the builder returns no content view, the built notification's own contentView
            // is tried.
            if (rv == null) {
                rv = builder.build().contentView;
            }
            if (rv == null) {
                return false;
            }
            // apply inflates the remote layout in this process with no parent, giving a real view
            // tree to read colors from.
            View v = rv.apply(context, null);
            findColors(v);
        } catch (Exception e) {
            return false;
        }
        return titleColor != null && textColor != null;
    }

    private static void findColors(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            // The shown text is compared with each marker; any other TextView is ignored.
            if (TITLE.contentEquals(text)) {
                titleColor = tv.getCurrentTextColor();
            } else if (TEXT.contentEquals(text)) {
                textColor = tv.getCurrentTextColor();
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                findColors(vg.getChildAt(i));
            }
        }
    }
}
