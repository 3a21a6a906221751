package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import de.greenrobot.event.EventBus;

/**
 * Simple wrapper to protect crash.
 **/
public class BaseDispatcher
  extends
    EventBus
{
	@Override
	public void unregister(Object subscriber)
	{
		// Unregistering is tried only when the subscriber is registered. Anything the parent throws is logged,
		// not rethrown.
		if (isRegistered(subscriber))
		{
			try
			{
				super.unregister(subscriber);
			}
			catch (Throwable e)
			{
				ErrorLogger.report(BaseApplication.getInstance(),
					"blEventBus.unregister", e, false);
			}
		}
	}

	public static final class EventBinder
	  implements
	    DefaultLifecycleObserver
	{
		public final EventBus bus;
		public final Object subscriber;

		public EventBinder(EventBus bus, Object subscriber, LifecycleOwner owner)
		{
			this.bus = bus;
			this.subscriber = subscriber;
			// The binder registers itself as an observer, so constructing one is enough to bind
			// it.
			owner.getLifecycle().addObserver(this);
		}

		@Override
		public final void onCreate(LifecycleOwner owner)
		{
		}

		@Override
		public final void onStart(LifecycleOwner owner)
		{
			// register runs on onStart and is paired with unregister on onStop; the other callbacks do nothing.
			this.bus.register(this.subscriber, 0);
		}

		@Override
		public final void onResume(LifecycleOwner owner)
		{
		}

		@Override
		public final void onStop(LifecycleOwner owner)
		{
			this.bus.unregister(this.subscriber);
		}

		@Override
		public final void onPause(LifecycleOwner owner)
		{
		}
	}
}
