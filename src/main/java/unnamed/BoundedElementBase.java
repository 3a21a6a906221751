/*
 * Abstract coroutine context key for elements of type E, a subtype of B.
 */
package unnamed;

public abstract class BoundedElementBase<B extends kotlin.coroutines.CoroutineContext.Element, E extends B> implements kotlin.coroutines.CoroutineContext.Key<E> {
}
