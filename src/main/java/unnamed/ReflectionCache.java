/*
 * Provides a process-wide slot, cached, for a group of three reflected Method handles, plus an
 * EMPTY group whose three methods are null. cached starts as null, and nothing here assigns it.
 */
package unnamed;

import java.lang.reflect.Method;

// Holds a cached set of reflected methods
public final class ReflectionCache {
    public static MethodSet cached;

    public static final class MethodSet {
        public final Method primaryMethod;
        public final Method secondaryMethod;
        public final Method tertiaryMethod;

        public MethodSet(
                Method primaryMethod,
                Method secondaryMethod,
                Method tertiaryMethod) {
            this.primaryMethod = primaryMethod;
            this.secondaryMethod = secondaryMethod;
            this.tertiaryMethod = tertiaryMethod;
        }
    }

    /**
     * A non-null group that stands for "no methods found"; each Method in it still has to be
     * null-checked before use.
     */
    public static final MethodSet EMPTY =
            new MethodSet(
                    /*primaryMethod=*/ null,
                    /*secondaryMethod=*/ null,
                    /*tertiaryMethod=*/ null);
}
