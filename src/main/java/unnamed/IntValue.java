/*
 * Wraps a fixed int and returns it from getAsInt as an IntProvider.
 */
package unnamed;

public final class IntValue implements IntProvider {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }

    @Override
    public final int getAsInt() {
        return value;
    }
}
