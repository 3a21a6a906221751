/*
 * Kotlin function type taking three typed arguments through invoke.
 */
package unnamed;

public interface ThreeArgFunction<P1, P2, P3, R> extends kotlin.Function<R> {
    public abstract R invoke(final P1 p1, final P2 p2, final P3 p3);
}
