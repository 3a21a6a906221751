/*
 * Declares no members, inheriting all behavior from PlaceholderBase.
 */
package unnamed;

public class BasePlaceholder extends PlaceholderBase {
}
