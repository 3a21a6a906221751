/*
 * Declares a boolean test over two untyped objects.
 */
package unnamed;

public interface BiPredicate<R> {
    boolean matches(Object first, Object second);
}
