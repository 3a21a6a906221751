/*
 * Marker for a five-parameter function type returning R; it declares no methods beyond those of
 * kotlin.Function.
 */
package unnamed;

public interface QuintFunction<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {
}
