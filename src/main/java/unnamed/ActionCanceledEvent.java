package unnamed;

/**
 * Posted on the app's event bus when the user stops a running accessibility action from the wait
 * overlay.
 */
public final class ActionCanceledEvent {
}
