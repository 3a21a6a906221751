/*
 * Billing state holding only a readiness flag: isReady returns the constructor's flag,
 * getBillingResult always returns null, and toString shows Active or New.
 */
package unnamed;

public final class EmptyState implements BillingCallbacks {
    public final boolean active;

    public EmptyState(final boolean active) {
        this.active = active;
    }

    @Override
    public final String toString() {
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }

    @Override
    public final boolean isReady() {
        return this.active;
    }

    @Override
    public final StateValue getBillingResult() {
        return null;
    }
}
