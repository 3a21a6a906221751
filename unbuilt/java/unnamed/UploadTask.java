/*
 * Runs one upload attempt for a transport context using the uploader's guard, store and scheduler.
 * It first runs a critical section built from the event store. With a connected network it then
 * calls uploader.豅 with the context and attempt number; otherwise it hands the attempt to
 * NoNetworkSection inside the guard. A SynchronizationException reschedules the work with the
 * attempt number raised by one. The callback runs in every case, including the early return and
 * any other exception.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/** A task that uploads events for a given transport context. */
public final class UploadTask implements Runnable {

  public final Uploader uploader;
  public final TransportContext transportContext;
  public final int attemptNumber;
  public final Runnable callback;

  public UploadTask(
      Uploader uploader,
      TransportContext transportContext,
      int attemptNumber,
      Runnable callback) {
    this.uploader = uploader;
    this.transportContext = transportContext;
    this.attemptNumber = attemptNumber;
    this.callback = callback;
  }

  @Override
  public final void run() {
    SynchronizationGuard guard = uploader.guard;
    try {
      EventStore store = uploader.eventStore;
      guard.runCriticalSection(new androidx.core.view.inputmethod.dqz(7, store));

      NetworkInfo activeNetworkInfo =
          ((ConnectivityManager) uploader.context.getSystemService("connectivity"))
              .getActiveNetworkInfo();
      // A missing active network, or one that is not connected, takes the NoNetworkSection path.
      if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
        uploader.豅(transportContext, attemptNumber);
        return;
      }
      // without a connected network the work is handed to a critical section instead
      guard.runCriticalSection(new NoNetworkSection(uploader, transportContext, attemptNumber));
    } catch (SynchronizationException e) {
      // Example: a failing attempt 2 is rescheduled as attempt 3.
      uploader.workScheduler.schedule(transportContext, attemptNumber + 1);
    } finally {
      callback.run();
    }
  }
}
