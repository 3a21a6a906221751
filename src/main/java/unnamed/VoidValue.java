/*
 * Single shared placeholder value whose toString returns the text kotlin.Unit.
 */
package unnamed;

public final class VoidValue {
    public static final VoidValue INSTANCE = new VoidValue();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
