/*
 * Carries a single mutable rotation value from whoever posts the event to its subscribers.
 */
package unnamed;

/**
 * Sticky event with the device rotation in degrees (0 or 90) that the magnifier turns its controls
 * to.
 */
public final class RotationEvent {
    public int rotation;
}
