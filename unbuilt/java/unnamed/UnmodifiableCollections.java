/*
 * Builds ALL_ITEMS once, during class initialization, from the iterator that
 * MiscHelpers.getDeferredHandlers returns. The iterator is wrapped as an IteratorSequence, then in
 * a SingleUseSequence, before ListFactory.toList turns it into a collection.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class UnmodifiableCollections {

    public static final Collection<DeferredHandler> ALL_ITEMS;

    static {
        Iterator iterator = MiscHelpers.getDeferredHandlers();
        IteratorSequence sequence = new IteratorSequence(iterator);
        ItemSequence items = sequence;
        // wraps the sequence unless it is already a SingleUseSequence
        ALL_ITEMS = (Collection) ListFactory.toList(!(items instanceof SingleUseSequence) ? new SingleUseSequence<>(sequence) : items);
    }

}
