/*
 * The items array is built once in the constructor, and nextItem cycles through it with the index
 * next, wrapping at the end. logClick is static and only writes a line to the app log.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lorsaza.gphone.bfont.R;

/**
 * Source of the house ads (the publisher's own promotion) that the drawer's ad panel shows: it
 * hands out items in turn and logs their clicks to the app log. The only item it has is the
 * publisher's app list in the store.
 */
public final class AdContent {
    public final Context context;
    private final AdItem[] items;
    /**
     * Index of the item handed out next; always within the array.
     */
    private int next;

    public AdContent(Context context) {
        this.context = context;
        this.items = new AdItem[] {
            new AdItem(new AdInfo(context.getString(R.string.bl_recommend_you), "more_apps")),
        };
    }

    /** Never null: the items are handed out in turn. */
    public AdItem nextItem() {
        AdItem item = items[next];
        // The modulo wraps to 0; with the single item here, next stays 0 and the same item is
        // returned every time.
        next = (next + 1) % items.length;
        return item;
    }

    public static void logClick(Context context, String placement, String id, String element, String trackingId) {
        // The four values are joined with "/"; a null value appears as "null".
        ErrorLogger.log(context, "house ad click: " + placement + "/" + id + "/" + element + "/" + trackingId);
    }

    public static final class AdInfo {
        public final String title;
        public final String trackingId;

        AdInfo(String title, String trackingId) {
            this.title = title;
            this.trackingId = trackingId;
        }
    }

    public static final class AdItem {
        public final AdInfo info;

        AdItem(AdInfo info) {
            this.info = info;
        }

        public Drawable loadIcon(Context context) {
            // Every item gets the same gift-box icon whatever its info.
            return ContextCompat.getDrawable(context, R.drawable.ic_action_gift_box_48);
        }
    }
}
