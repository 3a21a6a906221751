/*
 * Subinterface of ValueBase that adds no members of its own.
 */
package unnamed;

public interface ValueProvider<T> extends ValueBase<T> {
}
