/*
 * Wraps one StringBuilder in a final field so it can be passed around and appended to by
 * reference.
 */
package unnamed;

public final class StringBuilderHolder {
    public final StringBuilder builder;

    public StringBuilderHolder(StringBuilder stringBuilder) {
        this.builder = stringBuilder;
    }
}
