/*
 * Passes a name and a boolean unchanged to NamedOption and adds nothing else.
 */
package unnamed;

public final class NamedFlagKey extends NamedOption {
    public NamedFlagKey(String str, boolean z) {
        super(str, z);
    }
}
