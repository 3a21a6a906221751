/*
 * Boolean wrapper over HandlerHolder, with a shared instance holding false.
 */
package unnamed;

public final class BooleanFlag extends HandlerHolder {
    public static final BooleanFlag DEFAULT = new BooleanFlag(false);

    public BooleanFlag(boolean value) {
        super(value);
    }
}
