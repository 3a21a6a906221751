package unnamed;

/**
 * Two-argument callable whose result type is shared with its base interface.
 */
public interface BinaryCallable<P1, P2, R> extends gjx<R>
{
	R invoke(P1 p1, P2 p2);
}
