/*
 * Holds one static AtomicBoolean that starts false and is shared by all threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InitFlag {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
