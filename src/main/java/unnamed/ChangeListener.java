/*
 * Coroutine context element that takes state objects in onEvent and can describe itself.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface ChangeListener<S> extends CoroutineContext.Element
{
	void onEvent(Object state);


	String describe(CoroutineContext coroutineContext);
}
