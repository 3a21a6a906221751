package unnamed;

/**
 * Storage sizes as devices are sold: a measured size rounded up to the next nominal size
 * (1, 2, 4 ... 512 of a unit of 1000).
 */
public final class StorageSize {
    public static long roundToNominal(long size) {
        long val = 1;
        long pow = 1;
        while (val * pow < size) {
            val <<= 1;
            if (val > 512) {
                val = 1;
                pow *= 1000;
            }
        }
        return val * pow;
    }
}
