/*
 * CancellationException that stops a flow early and carries one object in value; it records no
 * stack trace.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class FlowAbortedException extends CancellationException {
    public final transient Object value;

    public FlowAbortedException(Object obj) {
        super("Flow was aborted, no more elements needed");
        this.value = obj;
    }

    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
