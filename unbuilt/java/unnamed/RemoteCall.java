/*
 * Performs one call on the wrapper's service with the user id, the package name of the wrapper's
 * context, the key, the value and the extras, and returns the service's result.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class RemoteCall implements Callable {
  public final BillingClientWrapper host;
  public final int userId;
  public final String key;
  public final String value;
  public final Bundle extras;

  public RemoteCall(
    final BillingClientWrapper host, final int userId,
    final String key, final String value, final Callback callback, final Bundle extras) {
    this.host = host;
    this.userId = userId;
    this.key = key;
    this.value = value;
    this.extras = extras;
  }

  /**
   * A RemoteException from the service propagates to whatever runs this callable.
   */
  @Override
  public final Object call() throws RemoteException {
    return host.service.execute(userId, host.context.getPackageName(), key, value, extras);
  }
}
