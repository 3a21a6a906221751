/*
 * Connects a child to its parent coroutine node. On an exception, the constructor's delegate is
 * invoked with the inherited job node. A child's cancellation is forwarded to that node's
 * cancelChannel, and getParent exposes the node as the parent Job.
 */
package unnamed;

public final class ChildJobHandle extends ContinuationHandler implements ChildHandle {
    public final CancelHandler delegate;

    @Override
    public final void handleException(Throwable th) {
        AbstractCoroutineNode cancelledParent;
        AbstractCoroutineNode parentNode = this.job;
        if (parentNode == null) {
            cancelledParent = null;
        } else {
            cancelledParent = parentNode;
        }
        this.delegate.invoke(cancelledParent);
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        AbstractCoroutineNode parentNode = this.job;
        if (parentNode == null) {
            parentNode = null;
        }
        return parentNode.cancelChannel(th);
    }

    @Override
    public final Object resume(Object value) {
        // The resumed value is cast to Throwable and handled as an exception, and the method
        // always returns VoidValue.INSTANCE. A value of another type fails the cast.
        handleException((Throwable) value);
        return VoidValue.INSTANCE;
    }

    public ChildJobHandle(AbstractCoroutineNode node) {
        this.delegate = node;
    }

    @Override
    public final Job getParent() {
        AbstractCoroutineNode parentNode = this.job;
        if (parentNode == null) {
            return null;
        }
        return parentNode;
    }
}
