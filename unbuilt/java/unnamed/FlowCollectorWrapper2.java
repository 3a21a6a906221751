package unnamed;

/**
 * Stores the emitted value in the holder and then throws
 * {@link FlowAbortedException} to stop collection.
 */
public final class FlowCollectorWrapper2 implements SuspendAction<Object> {
    public final Holder collector;

    public FlowCollectorWrapper2(Holder holder) {
        this.collector = holder;
    }

    /**
     * Never returns normally. The caller must catch FlowAbortedException to stop collection and
     * then read the stored value.
     */
    @Override
    public Object emit(Object value, Continuation2<? super VoidValue> continuation) {
        collector.value = value;
        throw new FlowAbortedException(this);
    }
}
