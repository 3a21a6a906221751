/*
 * Implements ListenerFactory.Listener and declares no members of its own.
 */
package unnamed;

public final class EmptyListener implements ListenerFactory.Listener {
}
