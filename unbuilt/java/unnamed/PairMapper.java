/*
 * Builds a map from a list of Pair2 entries, chosen by size: EmptyMaps.EMPTY for none, an
 * immutable singletonMap for one, or an insertion-ordered LinkedHashMap sized via capacityFor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PairMapper extends MapHelpers {

    public static Map toMap(ArrayList list) {
            Map result;
            switch (list.size()) {
                case 0:
                    result = EmptyMaps.EMPTY;
                    break;
                case 1:
                    Pair2 pair = (Pair2) list.get(0);
                    result = Collections.singletonMap(pair.first, pair.second);
                    break;
                default:
                    // A later pair whose first is equal overwrites the earlier value but keeps the
                    // earlier insertion position.
                    Map map = new LinkedHashMap(MapHelpers.capacityFor(list.size()));
                    Iterator<Pair2> itr = list.iterator();
                    while (itr.hasNext()) {
                        Pair2 next = (Pair2) itr.next();
                        map.put(next.first, next.second);
                    }
                    result = map;
                    return result;
            }

            return result;
    }
}
