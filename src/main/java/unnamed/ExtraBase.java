package unnamed;

/**
 * Empty subclass of MiscHelpers that adds no state; StringUtils inherits its string helpers.
 */
public class ExtraBase extends MiscHelpers {
}
