/*
 * Holds a default Platform instance and a RandomSource that is chosen once at class load:
 * RandomSource2 when the cached API level is known and below 34, otherwise
 * ThreadLocalRandomProvider.
 */
package unnamed;

import java.io.Serializable;

public abstract class Platform {

    public static final DefaultPlatform DEFAULT = new DefaultPlatform();

    public static final RandomSource INSTANCE;

    static {
        ApiLevelProvider.INSTANCE.getClass();
        Integer resolve = ApiLevel.Cache.level;
        // A null cached level also selects ThreadLocalRandomProvider.
        INSTANCE = resolve != null && resolve.intValue() < 34 ? new RandomSource2() : new ThreadLocalRandomProvider();
    }

    public static final class DefaultPlatform extends Platform implements Serializable {

    }
}
