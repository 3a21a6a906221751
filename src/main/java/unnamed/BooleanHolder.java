/*
 * Immutable carrier for one enabled flag, fixed at construction.
 */
package unnamed;

public final class BooleanHolder {
  public final boolean enabled;

  public BooleanHolder(final boolean enabled) {
    this.enabled = enabled;
  }
}
