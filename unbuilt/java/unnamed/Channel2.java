/*
 * Channel that combines the consumer and producer sides. Config reads DEFAULT_BUFFER once, from
 * the kotlinx.coroutines.channels.defaultBuffer system property, passing default 64 and bounds 1
 * and 2147483646.
 */
package unnamed;

public interface Channel2<E> extends ResultConsumer<E>, ResultProducer<E> {
    final class Config {
        public static final Config INSTANCE = new Config();
        public static final int DEFAULT_BUFFER;

        static {
            DEFAULT_BUFFER = (int) ConfigManager.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646);
        }
    }

    Config config = Config.INSTANCE;
}
