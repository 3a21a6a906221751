package unnamed;

/**
 * A cancellation check that never handles a cancellation.
 */
public final class SilentFailureHandler extends ParentCancellationCheck {
    @Override
    public final boolean handleCancellation(Throwable cause) {
        // Returning false never consumes the cause and leaves it to the caller.
        return false;
    }

    public SilentFailureHandler(JobHandle job) {
        super(job);
    }
}
