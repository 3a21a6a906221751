/*
 * Abstract subclass of HandlerBase that declares nothing of its own.
 */
package unnamed;

public abstract class ContinuationHandler extends HandlerBase {
}
