/*
 * Dispatcher that owns an ekh built from the constructor's pool settings and hands each block to
 * ekh.ج with it; the two overrides differ only in the flag and number they pass.
 */
package unnamed;

public class SchedulerDispatcher extends agd
{
	public final ekh scheduler;

	
	public SchedulerDispatcher(long keepAliveTime, String corePoolName, int corePoolSize, int maximumPoolSize)
	{
		this.scheduler = new ekh(keepAliveTime, corePoolName, corePoolSize, maximumPoolSize);
	}

	
	@Override
	public final void 灗(btd context, Runnable block)
	{
		ekh.ج(this.scheduler, block, false, 6);
	}

	
	@Override
	public final void 鸉(btd context, Runnable block)
	{
		ekh.ج(this.scheduler, block, true, 2);
	}
}
