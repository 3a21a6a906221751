/*
 * Holds a single int constant set to zero when the class initializes.
 */
package com.google.android.a;

public final class c {
    public static final int 豅;

    static {
        豅 = 0;
        c.class.getClassLoader();
    }

    private c() {}
}
