/*
 * Marker subtype of RunnableTask; AsyncHandler launches these tasks in a coroutine instead of
 * calling execute.
 */
package unnamed;

public abstract class BaseCallback extends RunnableTask {

}
