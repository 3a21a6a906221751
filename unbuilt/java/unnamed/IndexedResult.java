package unnamed;

/**
 * Zero-argument function that also exposes an index.
 */
public interface IndexedResult<R> extends Function0<R> {
    int getIndex();
}
