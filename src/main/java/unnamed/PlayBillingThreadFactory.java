/*
 * Thread factory that takes threads from the JVM default factory and renames them
 * PlayBillingLibrary-1, PlayBillingLibrary-2 and so on.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayBillingThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;
    public final AtomicInteger threadCounter;

    public PlayBillingThreadFactory() {
        this.delegate = Executors.defaultThreadFactory();
        // The counter starts at 1 and is atomic, so concurrent newThread calls on the same factory
        // get distinct numbers.
        this.threadCounter = new AtomicInteger(1);
    }


    @Override
    public final Thread newThread(Runnable runnable) {
        AtomicInteger atomicInteger = this.threadCounter;
        Thread newThread = this.delegate.newThread(runnable);
        newThread.setName("PlayBillingLibrary-" + atomicInteger.getAndIncrement());
        return newThread;
    }
}
