/*
 * Subclass of BasePlaceholder that adds and overrides nothing.
 */
package unnamed;

public class BaseTask extends BasePlaceholder {
}
