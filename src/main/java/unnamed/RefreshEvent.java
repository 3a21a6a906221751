package unnamed;

/**
 * Posted when a screen's list must be read again after a size or weight was changed.
 */
public final class RefreshEvent {
}
