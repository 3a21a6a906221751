package unnamed;

/**
 * Base for back handlers: handleBack handles a back press and tells whether it took it.
 */
public abstract class Availability {
    public abstract boolean handleBack();
}
