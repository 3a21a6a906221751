package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class BaseCollection<E> extends AbstractCollection<E> implements Collection<E> {

    // the size is kept in the FreqIndexer subclass's table
    @Override
    public final int size() {
        // Valid only for FreqIndexer instances; any other subclass fails the cast.
        return ((FreqIndexer) this).table.length;
    }
}
