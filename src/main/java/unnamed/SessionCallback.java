/*
 * When a session starts, loads the purchase cache through its shared singleton instance.
 */
package unnamed;

public final class SessionCallback extends AppLogger.AdsTask {
    @Override
    public final void onSessionStart() {
        PurchaseCache.Holder.INSTANCE.load();
    }
}
