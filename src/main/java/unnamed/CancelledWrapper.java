/*
 * Pairs a result value with the handler to run on cancellation, with value equality over both
 * fields. equals and hashCode both use result and onCancellation, so two wrappers with equal
 * results and equal handlers behave as one key in a hash map. toString prints both fields.
 */
package unnamed;

public final class CancelledWrapper {
    public final Object result;
    public final LifecycleFunction<Throwable, VoidValue> onCancellation;

    public CancelledWrapper(Object result, LifecycleFunction<? super Throwable, VoidValue> onCancellation) {
        this.result = result;
        // The wildcard type is narrowed by an unchecked cast so that the field can be typed as
        // taking a Throwable.
        this.onCancellation = (LifecycleFunction<Throwable, VoidValue>)onCancellation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof CancelledWrapper) {
                CancelledWrapper other = (CancelledWrapper)obj;
                // Both fields must match, and the first mismatch returns false.
                if (!ErrorReporter2.equalsNullSafe(this.result, other.result)) {
                    return false;
                }

                if (!ErrorReporter2.equalsNullSafe(this.onCancellation, other.onCancellation)) {
                    return false;
                }

                return true;
            }
            return false;
        }
    }

    @Override
    public final int hashCode() {
        Object value = this.result;
        int valueHash;
        if (value == null) {
            valueHash = 0;
        } else {
            valueHash = value.hashCode();
        }

        // The fields are combined with a multiplier of 31. A null result contributes 0, so the
        // hash is then just the handler's hash.
        int result0 = valueHash * 31;
        return result0 + this.onCancellation.hashCode();
    }

    @Override
    public final String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ')';
    }
}
