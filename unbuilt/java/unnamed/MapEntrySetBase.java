/*
 * Handles entry membership and removal for the MapEntrySet subclass. An entry matches when its key
 * is found in the backing OrderedMap and the value at that index is equal by equalsNullSafe;
 * arguments that are not entries give false.
 */
package unnamed;

import java.util.Map;

public abstract class MapEntrySetBase<E extends Map.Entry<? extends K, ? extends V>, K, V> extends AbstractSizedSet<E> {
    @Override
    public boolean contains(Object element) {
        if (!(element instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) element;
        OrderedMap orderedMap = ((MapEntrySet) this).map;
        int indexOf = orderedMap.indexOf(entry.getKey());
        return indexOf >= 0 && ErrorReporter2.equalsNullSafe(orderedMap.values[indexOf], entry.getValue());
    }

    @Override
    public boolean remove(Object element) {
        if (!(element instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) element;
        OrderedMap orderedMap = ((MapEntrySet) this).map;
        // ensureMutable runs before the lookup, so it is called even when nothing ends up removed.
        orderedMap.ensureMutable();
        int indexOf = orderedMap.indexOf(entry.getKey());
        if (indexOf < 0 || !ErrorReporter2.equalsNullSafe(orderedMap.values[indexOf], entry.getValue())) {
            return false;
        }
        orderedMap.removeAt(indexOf);
        return true;
    }
}
