/*
 * Entry-set view over an OrderedMap. Iteration, size, emptiness, containsAll and clear are read
 * from or passed to the map. retainAll and removeAll call ensureMutable on the map before the
 * inherited bulk removal runs. Adding entries through the view is not supported.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapEntrySet<K, V> extends MapEntrySetBase {
    public final OrderedMap<K, V> map;

    public MapEntrySet(OrderedMap<K, V> orderedMap) {
        this.map = orderedMap;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        OrderedMap<K, V> orderedMap = this.map;
        return new OrderedMap.EntryIterator<>(orderedMap);
    }

    @Override
    public int computeSize() {
        // Reads the map's size field directly rather than calling a method.
        return this.map.size;
    }

    @Override
    public boolean containsAll(Collection collection) {
        // Delegates to the map's own containsAll, not to this set's contains.
        return this.map.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public boolean retainAll(Collection collection) {
        this.map.ensureMutable();
        return super.retainAll(collection);
    }

    @Override
    public boolean add(Object entry) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean removeAll(Collection collection) {
        this.map.ensureMutable();
        return super.removeAll(collection);
    }
}
