/*
 * Stores a target, an argument and a delay so that one class can fill two callback roles. As a
 * task continuation, it passes the delay, the finished fetch task and the map to the
 * ConfigFetchHandler target's 贐 method. As a synchronization critical section, it adds the delay
 * to the value of the uploader's ఉ.豅() and passes that time with the transport context to ڨ.齰.
 * Each constructor prepares only the role whose method casts target to that constructor's type.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.HashMap;
import java.util.Map;

public final class DeferredAction implements SynchronizationGuard.CriticalSection, Continuation {
  public final Object target;
  public final Object arg;
  public final long delayMillis;

  public DeferredAction(final ConfigFetchHandler target, final long delayMillis, final HashMap map) {
    this.target = target;
    this.delayMillis = delayMillis;
    arg = map;
  }

  @Override
  public final Object then(final Task apiFetchTask) {
    return ((ConfigFetchHandler)target).贐(delayMillis, apiFetchTask, (Map)arg);
  }

  public DeferredAction(final Uploader target, final TransportContext arg, final long delayMillis) {
    this.target = target;
    this.arg = arg;
    this.delayMillis = delayMillis;
  }

  @Override
  public final Object execute() {
    final Uploader self = (Uploader)target;
    final TransportContext transportContext = (TransportContext)arg;
    // For example, if ఉ.豅() returns 1000 and the delay is 500, the time 1500 is passed on.
    final long nextCallTime = self.ఉ.豅() + delayMillis;
    self.ڨ.齰(nextCallTime, transportContext);
    return null;
  }
}
