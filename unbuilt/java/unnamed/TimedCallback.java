/*
 * Abstract deliver target that builds its CallbackScheduler from the owner and itself at
 * construction.
 */
package unnamed;

public abstract class TimedCallback<P>
{
	public final long timeoutMillis = 200L;
	public final CallbackScheduler scheduler;

	
	public TimedCallback(Object owner)
	{
		this.scheduler = new CallbackScheduler(owner, (TimedCallback<Object>)this);
	}

	public abstract void deliver(P p);
}
