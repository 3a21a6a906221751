package unnamed;

/**
 * A runtime exception that wraps an exception thrown by an executor.
 */
public final class ExecutorException extends RuntimeException {
  public ExecutorException(Exception cause) {
    // A fixed message is used; the wrapped exception is kept as the cause.
    super("An exception was thrown by an Executor", cause);
  }

  public ExecutorException() {
  }

  public ExecutorException(String message, Throwable cause) {
    super(message, cause);
  }
}
