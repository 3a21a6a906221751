/*
 * Function of one argument returning R, typed as a Kotlin Function.
 */
package unnamed;

public interface LifecycleFunction<P1, R> extends kotlin.Function<R> {
    R invoke(P1 p1);
}
