/*
 * Empty generic interface declaring no members, only a type parameter.
 */
package unnamed;

public interface TypeMarker<T> {
}
