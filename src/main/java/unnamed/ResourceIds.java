/*
 * Holds two public constant int arrays, styleableIds and attrIds.
 */
package unnamed;

public final class ResourceIds {
    public static final int[] styleableIds = {2130968714, 2130968715};
    public static final int[] attrIds = {2130968702};
}
