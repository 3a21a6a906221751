/*
 * Flow holding a block that takes a SuspendAction and a continuation; the constructor only narrows
 * the block's generic type with an unchecked cast.
 */
package unnamed;

public final class BlockFlow<T> extends BaseFlow<T> {
    public final BinaryCallable<SuspendAction<? super T>, Continuation2<? super VoidValue>, Object> block;

    public BlockFlow(BinaryCallable<? super SuspendAction<? super T>, ? super Continuation2<? super VoidValue>, ? extends Object> binaryCallable) {
        this.block = (BinaryCallable<SuspendAction<? super T>, Continuation2<? super VoidValue>, Object>) (BinaryCallable) binaryCallable;
    }
}
