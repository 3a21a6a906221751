/*
 * A live view of a CompactHashMap's values: reads, clear and removals act on the map, while add
 * and addAll throw UnsupportedOperationException, as values have no keys to be stored under. Each
 * removal first calls the map's checkMutable.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView<V> extends BaseCollection<V> {
    public final CompactHashMap<?, V> backingMap;

    public MapValuesView(CompactHashMap<?, V> backingMap) {
        this.backingMap = backingMap;
    }

    public boolean add(V value) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection<? extends V> elements) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        this.backingMap.clear();
    }

    public boolean contains(Object value) {
        return this.backingMap.containsValue(value);
    }

    public boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    public Iterator<V> iterator() {
        CompactHashMap<?, V> m = this.backingMap;
        return new CompactHashMap.ValuesIterator<>(m);
    }

    public boolean remove(Object value) {
        CompactHashMap<?, V> curr = this.backingMap;
        curr.checkMutable();

        // Scan from the end for a live entry holding the value.
        int index = curr.length;
        while (--index >= 0) {
            // Negative presenceArray entries mark empty slots and are skipped; only the matching
            // entry with the highest index is removed, so duplicates of a value stay in place.
            if (curr.presenceArray[index] >= 0 && ErrorReporter2.areEqual(curr.valuesArray[index], value)) {
                break;
            }
        }

        // index ends at -1 when no live entry matched.
        if (index < 0) {
            return false;
        } else {
            curr.removeEntryAt(index);
            return true;
        }
    }

    public boolean removeAll(Collection<? extends Object> elements) {
        this.backingMap.checkMutable();
        return super.removeAll(elements);
    }

    public boolean retainAll(Collection<? extends Object> elements) {
        this.backingMap.checkMutable();
        return super.retainAll(elements);
    }
}
