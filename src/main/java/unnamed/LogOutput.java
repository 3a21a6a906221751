/*
 * Keeps a final reference to the caller's StringBuilder, so text appended through it is visible to
 * that caller.
 */
package unnamed;

/**
 * Receives the text of a log read by RunLogger.readLog.
 */
public final class LogOutput {
    public final StringBuilder builder;

    public LogOutput(StringBuilder builder) {
        this.builder = builder;
    }
}
