/*
 * When invoked, ignores its cause argument, stores the state's value into the holder through
 * STATE_UPDATER, completes the holder with that same value, and returns VoidValue.INSTANCE.
 */
package unnamed;

public final class CancelHandler2 extends BaseFunction implements LifecycleFunction {
    public final SafeCancelHolder holder;
    public final SafeCancelHolder.State state;

    public CancelHandler2(SafeCancelHolder holder, SafeCancelHolder.State state) {
        super(1);
        this.holder = holder;
        this.state = state;
    }

    @Override
    public final Object invoke(Object cause) {
        // The field is written before completeWith runs, so anything reacting to completion
        // already sees the new value.
        SafeCancelHolder.STATE_UPDATER.set(this.holder, this.state.value);
        this.holder.completeWith(this.state.value);
        return VoidValue.INSTANCE;
    }
}
