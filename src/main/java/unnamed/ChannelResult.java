/*
 * Wraps one channel outcome in value: an ordinary element, the shared Failed marker, or a Closed
 * that carries a cause. Equality and hash follow the wrapped value, and toString prints a Closed
 * bare and anything else as Value(...).
 */
package unnamed;

public final class ChannelResult<T> {
    /**
     * Failed has no fields and does not override equals, so it is only equal to itself; wrapped,
     * it prints as Value(Failed).
     */
    public static final Failed failed = new Failed();
    public final Object value;

    public static final class Closed extends Failed {
        public final Throwable cause;

        public Closed(Throwable th) {
            this.cause = th;
        }

        @Override
        public final boolean equals(Object obj) {
            // Two Closed instances are equal when their causes are equal or both null; a null
            // cause hashes to 0.
            return (obj instanceof Closed) && ErrorReporter2.equalsNullSafe(this.cause, ((Closed) obj).cause);
        }

        @Override
        public final int hashCode() {
            Throwable th = this.cause;
            if (th != null) {
                return th.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            return new StringBuilder().append("Closed(").append(this.cause).append(')').toString();
        }
    }

    public static class Failed {
        @Override
        public String toString() {
            return "Failed";
        }
    }

    public ChannelResult(Object obj) {
        this.value = obj;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof ChannelResult) && ErrorReporter2.equalsNullSafe(this.value, ((ChannelResult) obj).value);
    }

    @Override
    public final int hashCode() {
        Object obj = this.value;
        if (obj != null) {
            return obj.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        Object obj = this.value;
        if (obj instanceof Closed) {
            return obj.toString();
        }
        return "Value(" + obj + ')';
    }
}
