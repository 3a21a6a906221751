/*
 * Stores the emitted value in the shared holder, then throws FlowAbortedException carrying itself,
 * which stops collection after that first value.
 */
package unnamed;

public final class CollectorSink implements SuspendAction<Object> {
    public final Holder holder;

    public CollectorSink(Holder holder) {
        this.holder = holder;
    }

    @Override
    public final Object emit(Object value, Continuation2<? super VoidValue> continuation) {
        this.holder.value = value;
        throw new FlowAbortedException(this);
    }
}
