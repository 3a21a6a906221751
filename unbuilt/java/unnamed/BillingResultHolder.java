/*
 * Pairs a billing client result object with an int response code, both fixed at construction.
 */
package unnamed;

public final class BillingResultHolder {
    public final com.android.billingclient.api.dqz billingResult;
    public final int responseCode;

    public BillingResultHolder(com.android.billingclient.api.dqz billingResult, int responseCode) {
        this.billingResult = billingResult;
        this.responseCode = responseCode;
    }
}
