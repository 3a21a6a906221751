package unnamed;

public final class NamedFlagKey extends FlagKeyBase {
    public NamedFlagKey(String str, boolean z) {
        super(str, z);
    }
}
