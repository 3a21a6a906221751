/*
 * Single-method supplier of an R result that also counts as a Kotlin Function.
 */
package unnamed;

public interface ResultSupplier<R> extends kotlin.Function<R> {
    R getResult();
}
