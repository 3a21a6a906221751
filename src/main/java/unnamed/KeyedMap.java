/*
 * A Map that also exposes an underlying object through getBacking.
 */
package unnamed;

import java.util.Map;

public interface KeyedMap<K, V> extends Map<K, V> {
    Object getBacking();
}
