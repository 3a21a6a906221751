/*
 * Interface whose next() returns an element of type E, and whose wrap takes an EmitAllContinuation
 * and returns Object.
 */
package unnamed;

public interface ElementIterator<E> {

    E next();

    Object wrap(EmitAllContinuation emitAllCont);
}
