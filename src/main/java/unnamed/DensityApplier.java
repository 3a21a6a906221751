package unnamed;

import android.os.Build;
import android.view.Display;

import java.lang.reflect.Method;

/**
 * Forces the density of the default display through the window manager, using reflection.
 */
public final class DensityApplier implements Runnable {
  public final ListenerFactory.Listener callback;
  public final int density;
  public final int displayId = Display.DEFAULT_DISPLAY;

  public DensityApplier(final int density, final ListenerFactory.Listener callback) {
    this.density = density;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      final Object windowMgr = ListenerFactory.getWindowService();
      if (null == windowMgr)
        return;

      final Class<?> wmCls = windowMgr.getClass();
      // From SDK 24 the per-user method with three int arguments is used; older releases use the
      // two-argument form.
      if (Build.VERSION.SDK_INT >= 24) {
        ReflectionGuard.unlock();
        final Method m = wmCls.getMethod("setForcedDisplayDensityForUser", new Class[] {int.class, int.class, int.class});
        final int userId = ConfigManager.getUserId();
        m.invoke(windowMgr, new Object[] {displayId, density, userId});
      } else {
        final Method m = wmCls.getMethod("setForcedDisplayDensity", new Class[] {int.class, int.class});
        m.invoke(windowMgr, new Object[] {displayId, density});
      }

      // The report is posted 1500 ms later and only when a callback was given; any failure is
      // ignored and leaves the density unchanged.
      if (null != callback)
        GlobalWorker.GLOBAL_WORKER.postDelayed(new ResetRunnable(), 1500L);
    } catch (final Exception ignored) {/*Unable to set desired screen density*/}
  }

  /**
   * Reports the applied density, as the root path does, once the display had time to change.
   */
  public final class ResetRunnable implements Runnable {
    @Override
    public final void run() {
      SafeDispatcher.INSTANCE.post(new Placeholder());
    }
  }
}
