/*
 * Two fixed arrays of encoded strings, held as static constants; nothing in this class decodes or
 * reads them.
 */
package unnamed;

public final class EncodedNameLists {
    public static final String[] encodedNames = {"Y29tLmJpZ3RpbmNhbi5hbmRyb2lkLmFkZnJlZQ==", "b3JnLmFkYXdheQ==", "Y29tLmhleHZpZXcuYW5kcm9pZC5uZXRzcGVjdG9y", "Y29tLmhleHZpZXcuYW5kcm9pZC5uZXRzcGVjdG9ycHJv", "Y29tLmFka2lsbGVyLm1vYmk="};
    public static final String[] encodedPatterns = {"YWRtb2Iu", "YWR3aGlybC4=", "ZG91YmxlY2xpY2su", "Z29vZ2xlc3luZGljYXRpb24u"};
}
