package unnamed;

/**
 * Chooses a channel implementation from a capacity code and overflow policy: suspending policies
 * get a QueueChannel, the others a DroppingChannel. The codes 0, -1, -2 and Integer.MAX_VALUE have
 * their own rules; any other value is used as the buffer size.
 */
public final class ChannelFactory {
    public static QueueChannel create(int capacity, OverflowPolicy onBufferOverflow, int flags) {
        OverflowPolicy suspend = OverflowPolicy.SUSPEND;
        // flag bit 2 selects the default overflow policy
        if ((flags & 2) != 0) {
            onBufferOverflow = suspend;
        }

        QueueChannel result;
        switch (capacity) {
            // 0 with SUSPEND gives a zero-capacity QueueChannel; with a dropping policy it becomes
            // a one-slot DroppingChannel.
            case 0:
                if (onBufferOverflow == suspend) {
                    result = new QueueChannel<>(0, null);
                } else {
                    result = new DroppingChannel<>(1, onBufferOverflow, null);
                }
                break;
            // -1 accepts only SUSPEND and then keeps just the newest value: one slot with
            // DROP_OLDEST.
            case -1:
                if (onBufferOverflow != suspend) {
                    String message = "CONFLATED capacity cannot be used with non-default onBufferOverflow".toString();
                    throw new IllegalArgumentException(message);
                }

                onBufferOverflow = OverflowPolicy.DROP_OLDEST;
                result = new DroppingChannel<>(1, onBufferOverflow, null);
                break;
            // Integer.MAX_VALUE ignores the policy and gives an unbounded QueueChannel.
            case Integer.MAX_VALUE:
                result = new QueueChannel<>(Integer.MAX_VALUE, null);
                break;
            // -2 uses the shared default buffer size when suspending, else one slot.
            case -2:
                if (onBufferOverflow == suspend) {
                    Object marker = QueueChannel.marker;
                    int defaultCapacity = ChannelSpec.Defaults.bufferCapacity;
                    result = new QueueChannel<>(defaultCapacity, null);
                } else {
                    result = new DroppingChannel<>(1, onBufferOverflow, null);
                }
                break;
            default:
                if (onBufferOverflow == suspend) {
                    result = new QueueChannel<>(capacity, null);
                } else {
                    result = new DroppingChannel<>(capacity, onBufferOverflow, null);
                }
                break;
        }

        return result;
    }
}
