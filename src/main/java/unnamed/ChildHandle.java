package unnamed;

/**
 * Task callback that also takes child cancellation by cause and exposes a parent job.
 */
public interface ChildHandle extends TaskCallback {
    boolean childCancelled(Throwable cause);

    kotlinx.coroutines.Job getParent();
}
