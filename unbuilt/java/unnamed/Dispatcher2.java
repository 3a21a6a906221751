/*
 * An abstract type that joins ThrowableCallback with the DispatcherMarker interface and adds
 * nothing of its own.
 */
package unnamed;

public abstract class Dispatcher2 extends ThrowableCallback implements DispatcherMarker {
}
