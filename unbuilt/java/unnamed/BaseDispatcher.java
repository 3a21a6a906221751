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
	public void 齰(Object subscriber)
	{
		// Unregistering is tried only when 飌 returns true. Anything the parent throws is logged,
		// not rethrown.
		if (飌(subscriber))
		{
			try
			{
				super.齰(subscriber);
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
			owner.getLifecycle().豅(this);
		}

		@Override
		public final void ج(LifecycleOwner owner)
		{
		}

		@Override
		public final void ڨ(LifecycleOwner owner)
		{
			// 觺 runs on ڨ and is paired with 齰 on 贐; the other callbacks do nothing.
			this.bus.觺(0, this.subscriber);
		}

		@Override
		public final void 豅(LifecycleOwner owner)
		{
		}

		@Override
		public final void 贐(LifecycleOwner owner)
		{
			this.bus.齰(this.subscriber);
		}

		@Override
		public final void 飌(LifecycleOwner owner)
		{
		}
	}
}
