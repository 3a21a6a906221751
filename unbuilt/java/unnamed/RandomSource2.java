/*
 * Supplies a separate Random for each calling thread through a RandomThreadLocal.
 */
package unnamed;

import java.util.Random;

public final class RandomSource2 extends RandomSource {
    public final RandomThreadLocal threadRandom = new RandomThreadLocal();

    @Override
    public Random getRandom() {
        return (Random) threadRandom.get();
    }
}
