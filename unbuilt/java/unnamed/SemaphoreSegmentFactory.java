/*
 * Two-argument function object that builds a SemaphoreSegment from a numeric id and the previous
 * segment, passing 0 as the third constructor argument. The super call records the name
 * createSegment and its JVM signature.
 */
package unnamed;

public final class SemaphoreSegmentFactory extends TypedItem implements BinaryCallable {
    public static final SemaphoreSegmentFactory INSTANCE = new SemaphoreSegmentFactory();

    public SemaphoreSegmentFactory() {
        super(2, SemaphoreSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long longValue = ((Number) obj).longValue();
        SemaphoreSegment semaphoreSegment = (SemaphoreSegment) obj2;
        int i = SemaphoreSegments.SEGMENT_SIZE;
        return new SemaphoreSegment(longValue, semaphoreSegment, 0);
    }
}
