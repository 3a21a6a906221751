/*
 * Dispatcher that ignores the context and enqueues every block on the default scheduler host in
 * the default task mode; dispatch and dispatchYield differ only in the final flag, false versus
 * true.
 */
package unnamed;

public final class HandlerDispatcher extends BaseCoroutineDispatcher {
  public static final HandlerDispatcher INSTANCE = new HandlerDispatcher();

  @Override
  public final void dispatch(ExecutionContext context, Runnable block) {
    SchedulerHost host = DefaultSchedulers.DEFAULT;
    TaskMode mode = TaskModes.DEFAULT;
    host.scheduler.enqueue(block, mode, false);
  }

  @Override
  public final void dispatchYield(ExecutionContext context, Runnable block) {
    SchedulerHost host = DefaultSchedulers.DEFAULT;
    TaskMode mode = TaskModes.DEFAULT;
    host.scheduler.enqueue(block, mode, true);
  }
}
