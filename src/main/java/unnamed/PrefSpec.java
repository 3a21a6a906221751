/*
 * A Kotlin property-reference descriptor; the two-argument constructor binds no receiver, uses
 * PermissionsListFragment as the owner class and passes flags 0.
 */
package unnamed;

public final class PrefSpec extends kotlin.jvm.internal.PropertyReference1Impl {
    public PrefSpec(String str, String str2) {
        super(kotlin.jvm.internal.CallableReference.NO_RECEIVER, PermissionsListFragment.class, str, str2, 0);
    }

    public PrefSpec(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }
}
