/*
 * Checks at runtime that an object can act as a function of a given parameter count, taking its
 * arity from the first matching marker interface and throwing a reported ClassCastException with a
 * readable message on mismatch.
 */
package unnamed;

public final class FunctionCastKt {

    /**
     * Throws CCE if [function] is not `FunctionN` or cannot be cast to `FunctionN`
     * with respect to parameter types.
     */
    public static void checkFunctionCast(int paramsCount, Object function) {
        // null passes; anything else must be a Function0 and report exactly paramsCount, e.g.
        // paramsCount 3 with an object that is both a Function0 and a ThreeArgFunction gives arity
        // 3 and passes, while a Function0 matching no marker gives -1 and fails.
        if ((function != null) && (!(function instanceof Function0) || getFunctionArity(function) != paramsCount)) {
            // The expected name is built as, e.g., "kotlin.jvm.functions.Function3"; the helper
            // throws first, so this throw is never reached.
            throw reportKFunctionClassCastException(MiscHelpers.concatStringInt("kotlin.jvm.functions.Function", paramsCount), function);
        }
    }

    /**
     * An IndexedResult's own index wins over every marker, and markers are tested from 0 upward,
     * so an object implementing several gets the lowest arity.
     */
    private static int getFunctionArity(Object function) {
        if (function instanceof IndexedResult) {
            return ((IndexedResult) function).getIndex();
        }
        if (function instanceof ResultSupplier) { return 0; }
        if (function instanceof LifecycleFunction) { return 1; }
        if (function instanceof BinaryCallable) { return 2; }
        if (function instanceof ThreeArgFunction) { return 3; }
        if (function instanceof CursorFunction4) { return 4; }
        if (function instanceof QuintFunction) { return 5; }
        if (function instanceof Function6Marker) { return 6; }
        if (function instanceof Function7Marker) { return 7; }
        if (function instanceof ResultTask) { return 8; }
        if (function instanceof Function9Marker) { return 9; }
        if (function instanceof Function10) { return 10; }
        if (function instanceof Function11) { return 11; }
        if (function instanceof Function12) { return 12; }
        if (function instanceof Function13Marker) { return 13; }
        if (function instanceof Function14Marker) { return 14; }
        if (function instanceof Function15Marker) { return 15; }
        if (function instanceof Function16Marker) { return 16; }
        if (function instanceof Function17Marker) { return 17; }
        if (function instanceof Function18Marker) { return 18; }
        if (function instanceof Function19Marker) { return 19; }
        if (function instanceof Function20Marker) { return 20; }
        if (function instanceof Function21Marker) { return 21; }
        if (function instanceof Function22Marker) { return 22; }
        return -1;
    }

    /**
     * Passes the exception with this class's name to ErrorReporter2 before throwing it.
     */
    private static ClassCastException reportKFunctionClassCastException(String expectedTypeName, Object actualFunction) {
        String actualTypeName = actualFunction.getClass().getName();
        String message = MiscHelpers.concatThreeStrings(actualTypeName, " cannot be cast to ", expectedTypeName);
        ClassCastException ex = new ClassCastException(message);
        ErrorReporter2.reportError(FunctionCastKt.class.getName(), ex);
        throw ex;
    }
}
