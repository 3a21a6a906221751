/*
 * Holds the Failure wrapper. exceptionOrNull returns the wrapped Throwable for a Failure and null
 * for any other object. Two Failures are equal when ErrorReporter2.equalsNullSafe matches their
 * exceptions.
 */
package unnamed;

import java.io.Serializable;

/** 表示要么是成功失败的结果 */
public final class Result<T> implements Serializable {

    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public final boolean equals(Object other) {
            if (other instanceof Failure && ErrorReporter2.equalsNullSafe(this.exception, ((Failure) other).exception)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public final String toString() {
            // The text looks like "Failure(" followed by the exception's toString and a closing
            // parenthesis.
            return "Failure(" + this.exception + ')';
        }

    }
}
