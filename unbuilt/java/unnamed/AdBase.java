/*
 * Concrete AdComponent subclass that adds no members of its own.
 */
package unnamed;

public class AdBase extends AdComponent {
}
