/*
 * Singleton two-argument callable that builds a ChannelSegment from a numeric id and a previous
 * segment, passing the previous segment's id and 0. The superclass receives the createSegment name
 * and JVM signature.
 */
package unnamed;

public final class SegmentFactory extends TypedItem implements BinaryCallable {
    public static final SegmentFactory INSTANCE = new SegmentFactory();

    public SegmentFactory() {
        super(2, ChannelConstants.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);
    }

    @Override
    public final Object invoke(Object a, Object b) {
        long id = ((Number)a).longValue();
        ChannelSegment<Object> prev = (ChannelSegment<Object>)b;
        ChannelSegment<Object> s = new ChannelSegment<Object>(id, prev, prev.id, 0);
        return s;
    }
}
