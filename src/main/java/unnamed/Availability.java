package unnamed;

/**
 * Base for checks reporting whether something is available.
 */
public abstract class Availability {
    public abstract boolean isAvailable();
}
