/*
 * Holds the single shared instance of this ContextElementBase subclass, which adds no behavior.
 */
package unnamed;

public final class ContextDispatcher extends ContextElementBase {
  public static final ContextDispatcher INSTANCE = new ContextDispatcher();
}
