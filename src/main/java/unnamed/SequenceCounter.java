/*
 * One shared atomic integer, so any thread can bump and read the count without a lock.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A process-wide counter of shown error notices.
 */
public final class SequenceCounter {
    public static final AtomicInteger VALUE = new AtomicInteger();
}
