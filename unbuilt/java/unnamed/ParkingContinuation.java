package unnamed;

import java.util.concurrent.locks.LockSupport;

/**
 * Continuation tied to one thread; completion elsewhere wakes that thread if it is parked.
 */
public final class ParkingContinuation<T> extends dgd<T>
{
	public final Thread thread;
	public final ilc dispatcher;


	public ParkingContinuation(btd parentContext, Thread thread, ilc dispatcher)
	{
		super(parentContext, true);
		
		this.thread = thread;
		this.dispatcher = dispatcher;
	}

	
	// wakes the parked thread unless completion happens on that thread itself
	@Override
	public final void 糱(Object state)
	{
		// Completing on the owning thread itself needs no unpark, since that thread is already
		// running.
		if(!ErrorReporter2.areEqual(Thread.currentThread(), this.thread))
		{
			LockSupport.unpark(this.thread);
		}
	}
}
