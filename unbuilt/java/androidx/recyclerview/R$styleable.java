/*
 * Holds the array of attribute ids used for styleable lookups by index.
 */
package androidx.recyclerview;

public final class R$styleable {
    // Styleable attribute ids
    public static final int[] ATTRIBUTES = {16842948, 16842987, 16842993, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969258, 2130969584, 2130969648, 2130969666};
}
