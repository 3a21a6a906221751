package unnamed;

/**
 * Listener keyed into a coroutine context that receives state objects.
 */
public interface ChangeListener<S> extends btd.dgd
{
	void onEvent(Object state);


	String describe(btd coroutineContext);
}
