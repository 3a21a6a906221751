/*
 * Joins two Firebase deferred handlers into one that passes the same provider to the first and
 * then to the second.
 */
package unnamed;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class HandlerPair implements Deferred.DeferredHandler
{
	public final Deferred.DeferredHandler first;
	public final Deferred.DeferredHandler second;

	public HandlerPair(Deferred.DeferredHandler prev, Deferred.DeferredHandler next)
	{
		this.first = prev;
		this.second = next;
	}

	@Override
	public final void handle(Provider provider)
	{
		// If the first handler throws, the second is not called.
		this.first.handle(provider);
		this.second.handle(provider);
	}
}
