package unnamed;

/**
 * Two-argument callable: a kotlin Function2, so it can be given to the coroutine builders.
 */
public interface BinaryCallable<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R>
{
	R invoke(P1 p1, P2 p2);
}
