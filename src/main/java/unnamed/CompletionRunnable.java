package unnamed;

/**
 * Runs the callable and completes the task source (a PrefStore of kind 0) with its result or its
 * error.
 */
public final class CompletionRunnable implements Runnable {
    public final PrefStore future;
    public final BinaryCallableTask value;

    public CompletionRunnable(PrefStore future, BinaryCallableTask value) {
        this.future = future;
        this.value = value;
    }

    @Override
    public final void run() {
        try {
            ((TaskCompletionSource2<Void>) this.future.value).setResult(this.value.call());
        } catch (Exception e) {
            this.future.setError(e);
        }
    }
}
