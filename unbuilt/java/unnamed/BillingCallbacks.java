/*
 * Exposes whether billing is ready and the current billing result as a StateValue.
 */
package unnamed;

public interface BillingCallbacks {
    public boolean isReady();

    public StateValue getBillingResult();
}
