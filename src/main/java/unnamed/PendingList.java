/*
 * Holds a single final ArrayList whose contents callers change directly.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingList {
    public final ArrayList items = new ArrayList<>();
}
