/*
 * Holds one int constant, NONE, which the static initializer sets to zero.
 */
package unnamed;

public final class Constants {
    static {
        int i = 0;
        NONE = i;
    }

    public static final int NONE;
}
