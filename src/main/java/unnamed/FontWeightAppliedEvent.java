package unnamed;

/**
 * Posted after the system font weight was changed.
 */
public final class FontWeightAppliedEvent {
}
