/*
 * An iterable that hands its BinaryCallable to ChannelResult2.buildIterator on each iterator()
 * call.
 */
package unnamed;

import java.util.Iterator;

public final class SourceIterable implements Flow<Object> {
    public final BinaryCallable source;

    public SourceIterable(BinaryCallable source) {
        this.source = source;
    }

    @Override
    public Iterator<Object> iterator() {
        return ChannelResult2.buildIterator(this.source);
    }
}
