/*
 * Semaphore segment holding one atomic slot array of SemaphoreSegments.segmentSize entries.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment
  extends
    Segment<SemaphoreSegment>
{
	public final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreSegments.segmentSize);

	public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers)
	{
		super(id, prev, pointers);
	}

	@Override
	public final int segmentSize()
	{
		return SemaphoreSegments.segmentSize;
	}

	@Override
	public final void onSlotCleaned(int index, CoroutineContext context)
	{
		// A cleaned slot is overwritten with the CANCELLED marker before the segment records the
		// cleanup.
		this.slots.set(index, SemaphoreSegments.CANCELLED);
		this.markCleaned();
	}

	@Override
	public final String toString()
	{
		// The id shown is the segment's index field.
		return "SemaphoreSegment[id=" + this.index + ", hashCode=" + this.hashCode() + "]";
	}
}
