/*
 * Immutable text value copied from a Builder at construction.
 */
package unnamed;

public final class TextHolder {
    public final String text;

    public static final class Builder {
        public String text;
    }

    public TextHolder(Builder builder) {
        this.text = builder.text;
    }
}
