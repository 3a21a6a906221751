package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Segment in a linked list whose removal is tracked with one packed counter.
 */
@SuppressWarnings({"java:S2164"})
public abstract class Segment<S extends Segment<S>> extends SegmentBase<S> implements SegmentHandle {
  public static final AtomicIntegerFieldUpdater pointersUpdater =
      AtomicIntegerFieldUpdater.newUpdater(Segment.class, "cleanedAndPointers$volatile");

  public final long index;

  /**
   * Holds two 16-bit counters: the lower 16 bits count the cleaned slots,
   * the higher 16 bits count the "pointers" used by other threads.
   */
  @SuppressWarnings({"java:S3077"})
  private volatile int cleanedAndPointers$volatile;

  public Segment(final long id, final S prev, final int pointers) {
    super(prev);
    this.index = id;
    // Pointers go in the high 16 bits; for example 2 pointers give 0x20000, with 0 slots cleaned.
    this.cleanedAndPointers$volatile = (pointers << 16);
  }

  public abstract int segmentSize();

  @Override
  public final boolean isRemoved() {
    // Removed means the packed value equals segmentSize, so every slot is cleaned and no pointers
    // remain, and the segment is not the tail.
    return pointersUpdater.get(this) == segmentSize()
        && getNext() != null;
  }

  public abstract void onSlotCleaned(final int index, final CoroutineContext context);

  public final void markCleaned() {
    // Increment the `cleaned` part. Once all slots are cleaned and no pointers remain,
    // the segment is removed.
    if (pointersUpdater.incrementAndGet(this) == segmentSize()) {
      remove();
    }
  }

  // Retries the CAS until it succeeds; it fails only once the segment is removed, so a removed
  // segment never gets a new pointer.
  public final boolean tryIncPointers() {
    while (true) {
      final int cur = pointersUpdater.get(this);
      // If the segment is logically removed, return `false`.
      if (cur == segmentSize() && getNext() != null) {
        return false;
      }
      // Try to increment the number of pointers.
      if (pointersUpdater.compareAndSet(this, cur, cur + (1 << 16))) return true;
    }
  }

  public final boolean decPointers() {
    // Adds -(1 << 16), taking one from the high half; the caller should remove the segment when
    // true is returned.
    final int newPointers = pointersUpdater.addAndGet(this, -(1 << 16));
    // Is the segment logically removed and without pointers?
    return newPointers == segmentSize() && getNext() != null;
  }
}
