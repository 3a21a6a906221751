/*
 * Function reference of arity two, shared through INSTANCE, that makes a new SemaphoreSegment from
 * a numeric ID and the previous segment.
 */
package unnamed;

public final class SegmentFactory2 extends FunctionReferenceImpl implements Function2 {
    public static final SegmentFactory2 INSTANCE = new SegmentFactory2();

    public SegmentFactory2() {
        super(2, SemaphoreSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // p0 may be any boxed Number and p1 may be null, since casting null succeeds.
        long id = ((Number) p0).longValue();
        SemaphoreSegment prev = (SemaphoreSegment) p1;
        int segmentSize = SemaphoreSegments.SEGMENT_SIZE;
        return new SemaphoreSegment(id, prev, 0);
    }
}
