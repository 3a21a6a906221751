/*
 * Abstract one-method test that subclasses implement for values of type F.
 */
package unnamed;

public abstract class Predicate<F> {
    public abstract boolean test(F value);
}
