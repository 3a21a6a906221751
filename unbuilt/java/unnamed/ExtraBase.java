package unnamed;

/**
 * Empty subclass of BaseData that adds no state.
 */
public class ExtraBase extends BaseData {
}
