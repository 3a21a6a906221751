package unnamed;

/**
 * Posted when the saved font scale ("sfs") changes.
 */
public final class FontScaleChangedEvent {
}
