/*
 * Kotlin function type that also exposes an integer index through getIndex.
 */
package unnamed;

public interface IndexedResult<R> extends kotlin.Function<R> {
    int getIndex();
}
