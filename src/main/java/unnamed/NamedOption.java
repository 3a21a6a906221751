/*
 * Abstract base that holds a name and an enabled flag, both fixed at construction.
 */
package unnamed;

public abstract class NamedOption {
   public final String name;
   public final boolean enabled;

   public NamedOption(String name, boolean enabled) {
      this.name = name;
      this.enabled = enabled;
   }
}
