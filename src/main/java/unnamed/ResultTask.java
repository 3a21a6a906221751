/*
 * Kotlin function type tagged with eight parameter types and a result.
 */
package unnamed;

public interface ResultTask<P1, P2, P3, P4, P5, P6, P7, P8, R> extends kotlin.Function<R> {
}
