/*
 * Set view of an OrderedMap's keys. Membership, size, clearing and iteration all go to the backing
 * map, and removing an element changes that map. The bulk mutators call checkIsMutable before
 * using the inherited implementations. add reports success when addKey returns a non-negative
 * index. EMPTY wraps OrderedMap.EMPTY.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public final class MapKeySet<E> extends AbstractSizedSet<E> implements Serializable {

    public static final MapKeySet EMPTY;

    static {
        OrderedMap orderedMap = OrderedMap.EMPTY;
        EMPTY = new MapKeySet(orderedMap);
    }

    public final OrderedMap<E, ?> backingMap;

    public MapKeySet() {
        this(new OrderedMap<>());
    }

    public MapKeySet(OrderedMap<E, ?> backingMap) {
        this.backingMap = backingMap;
    }

    @Override
    public final boolean add(E element) {
        return (this.backingMap.addKey(element)) >= 0;
    }

    @Override
    public final boolean addAll(Collection<? extends E> elements) {
        // Checking first makes a bulk change on a read-only map fail before any element is
        // handled.
        this.backingMap.checkIsMutable();
        return super.addAll(elements);
    }

    @Override
    public final void clear() {
        this.backingMap.clear();
    }

    @Override
    public final boolean contains(Object element) {
        return this.backingMap.containsKey(element);
    }

    @Override
    public final boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    @Override
    public final Iterator<E> iterator() {
        return new OrderedMap.KeysIterator<>(this.backingMap);
    }

    @Override
    public final boolean remove(Object element) {
        OrderedMap<E, ?> map = this.backingMap;
        map.checkIsMutable();
        // A negative index from findKey means the element is absent, so the map is left unchanged.
        int i = map.findKey((E) element);
        if (i >= 0) {
            map.removeKeyAt(i);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean removeAll(Collection<? extends Object> elements) {
        this.backingMap.checkIsMutable();
        return super.removeAll(elements);
    }

    @Override
    public final boolean retainAll(Collection<? extends Object> elements) {
        this.backingMap.checkIsMutable();
        return super.retainAll(elements);
    }

    @Override
    public final int computeSize() {
        // The size is read straight from the map's keyCount field instead of being counted by
        // iteration.
        return (this.backingMap.keyCount);
    }


}
