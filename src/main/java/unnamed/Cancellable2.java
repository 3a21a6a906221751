/*
 * A coroutine Job that can also report the cause of its cancellation.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Cancellable2 extends kotlinx.coroutines.Job {
  CancellationException cancellationCause();
}
