/*
 * Static helpers that copy slices between int arrays and between Object arrays, fill a long array
 * with one fixed bit pattern, and copy a range of an array after checking its upper bound. The
 * copy helpers take the destination offset first and a half-open source range, so the number of
 * elements copied is endIndex minus startIndex.
 */
package unnamed;

import java.util.Arrays;

public class ArrayUtils extends ChannelResult2 {

    /**
     * Copies source[startIndex, endIndex) into destination from destinationOffset on; for example
     * startIndex 2 and endIndex 5 copy three ints, and a negative count or an index past either
     * array makes System.arraycopy throw.
     */
    public static void copyInts(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    // Sets every element to the 0x8080808080808080L bit pattern.
    public static void fillWithSentinel(long[] array) {
        Arrays.fill(array, 0, array.length, -9187201950435737472L);
    }

    public static void copyObjects(int destinationOffset, int startIndex, int endIndex, Object[] source, Object[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static Object[] copyOfRangeChecked(int fromIndex, int toIndex, Object[] array) {
        int size = array.length;
        // Only a toIndex past the length gets this custom message; a bad fromIndex is left to
        // Arrays.copyOfRange to reject.
        if (toIndex > size) {
            StringBuilder message = (new StringBuilder()).append("toIndex (")
                    .append(toIndex).append(") is greater than size (").append(size).append(").");
            throw new IndexOutOfBoundsException(message.toString());
        } else {
            return Arrays.copyOfRange(array, fromIndex, toIndex);
        }
    }

    // Bit 4 of mask resets startIndex to 0, bit 8 uses the whole source length as endIndex.
    public static void copyArrayPart(Object[] source, Object[] destination, int startIndex, int endIndex, int mask) {
        if ((mask & 4) != 0) {
            startIndex = 0;
        }

        // The destination is always written from offset 0; with bit 8 set and startIndex 2 on a
        // 10-element source, 8 elements are copied.
        System.arraycopy(source, startIndex, destination, 0, ((mask & 8) != 0 ? source.length : endIndex) - startIndex);
    }

}
