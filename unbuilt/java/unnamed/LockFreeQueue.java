/*
 * Queue shared across threads that keeps its items in a chain of Segment objects, starting with
 * one Segment of capacity 8. _cur points at the current Segment and changes only by
 * compare-and-set. poll, offer and close act on the current Segment; when its answer says to move
 * on, they swing _cur to segment.next() and retry.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue<E> {
    public static final AtomicReferenceFieldUpdater curUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur$volatile");
    private volatile Object _cur$volatile = new Segment(8, false);

    public final int size() {
        Segment segment = (Segment) curUpdater.get(this);
        // Only the current segment is counted. Masking the difference to 30 bits handles
        // wraparound; for example, head 0x3FFFFFFE and tail 1 give 3.
        long state = Segment.stateUpdater.get(segment);
        // tail index sits in bits 30..59, head index in the low 30 bits
        return ((int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state)) & 0x3fffffff;
    }

    public final E poll() {
        while (true) {
            Segment segment = (Segment) curUpdater.get(this);
            Object poll = segment.poll();
            if (poll != Segment.REMOVE_FROZEN) {
                return (E) poll;
            }
            Segment next = segment.next();
            // The swing is retried until it succeeds or another thread has already moved _cur, so
            // each Segment is advanced past once.
            while (!curUpdater.compareAndSet(this, segment, next) && curUpdater.get(this) == segment) {
            }
        }
    }

    public final boolean offer(E e) {
        while (true) {
            Segment segment = (Segment) curUpdater.get(this);
            int i = segment.offer(e);
            // offer codes: 0 means stored, 2 makes offer return false, 1 means move to the next
            // segment, and any other code retries on the same segment.
            if (i == 0) {
                return true;
            }
            if (i == 2) {
                return false;
            }
            if (i != 1) {
                continue;
            }
            Segment next = segment.next();
            while (!curUpdater.compareAndSet(this, segment, next) && curUpdater.get(this) == segment) {
            }
        }
    }

    public final void close() {
        while (true) {
            Segment segment = (Segment) curUpdater.get(this);
            if (!segment.close()) {
                Segment next = segment.next();
                while (!curUpdater.compareAndSet(this, segment, next) && curUpdater.get(this) == segment) {
                }
            } else {
                return;
            }
        }
    }
}
