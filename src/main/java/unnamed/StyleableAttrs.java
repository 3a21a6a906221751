/*
 * Holds one fixed array of nine attribute identifiers, shared as a constant.
 */
package unnamed;

public final class StyleableAttrs {
    public static final int[] ATTRIBUTE_IDS = {16842948, 16842964, 2130968764, 2130969086, 2130969505, 2130969569, 2130969647, 2130969686, 2130969687};
}
