/*
 * Holds a list of entries, each pairing an icon with a title and a summary string.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class AppEntryList {
    public ArrayList<AppEntry> entries;

    public static final class AppEntry {
        public Drawable icon;

        public String summary;

        public String title;
    }
}
