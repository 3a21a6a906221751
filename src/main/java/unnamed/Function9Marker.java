package unnamed;

/**
 * Marker for functions that take nine parameters.
 **/
public interface Function9Marker<P1, P2, P3, P4, P5, P6, P7, P8, P9, R>
  extends
    kotlin.Function<R>
{
}
