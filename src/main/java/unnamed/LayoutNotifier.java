/*
 * Keeps a plain ArrayList of listeners. The list is public, so callers add to it directly, and
 * removeListener drops the first equal entry.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Tells its listeners when a layout changed.
 */
public final class LayoutNotifier {
    public interface Listener {
        void onLayoutChanged();
    }

    public final ArrayList<Listener> listeners = new ArrayList<>();

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
