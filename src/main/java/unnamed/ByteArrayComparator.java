/*
 * Orders byte arrays first by length, then by the first differing byte compared as a signed value,
 * so {1} sorts before {0, 0} and {-1} sorts before {1}.
 */
package unnamed;

import java.util.Comparator;

public final class ByteArrayComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        byte[] left = (byte[]) o;
        byte[] right = (byte[]) o1;
        if (left.length != right.length) {
            return left.length - right.length;
        }
        for (int i = 0; i < left.length; i++) {
            byte lb = left[i];
            byte rb = right[i];
            if (lb != rb) {
                return lb - rb;
            }
        }
        return 0;
    }
}
