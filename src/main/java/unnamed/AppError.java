/*
 * Unchecked error type that carries a message and, through the second constructor, an underlying
 * cause.
 */
package unnamed;

public final class AppError extends Error {
    public AppError(String s) {
        super(s);
    }

    public AppError(String s, Throwable cause) {
        super(s, cause);
    }
}
