/*
 * Gives each thread its own event loop, creating a ThreadEventLoop bound to that thread on the
 * first request and reusing it afterwards.
 */
package unnamed;

public final class ThreadLocalEventLoop {
    public static EventLoop currentEventLoop() {
        EventLoop eventLoop = eventLoopHolder.get();
        if (eventLoop == null) {
            eventLoop = new ThreadEventLoop(Thread.currentThread());
            eventLoopHolder.set(eventLoop);
        }
        return eventLoop;
    }

    public static final ThreadLocal<EventLoop> eventLoopHolder = new ThreadLocal<>();
}
