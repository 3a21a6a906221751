/*
 * A RandomSource that returns ThreadLocalRandom.current(), so each calling thread gets its own
 * generator instead of sharing one Random.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomSource {
   @Override
   public Random getRandom() {
      ThreadLocalRandom random = ThreadLocalRandom.current();
      return (Random)random;
   }
}
