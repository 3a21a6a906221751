/*
 * Orders purchase records newest purchase time first; equal times fall back to ascending purchase
 * token order.
 */
package unnamed;

import java.util.Comparator;

public final class TimeComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        PurchaseRecord first = (PurchaseRecord) obj;
        PurchaseRecord second = (PurchaseRecord) obj2;
        long diff = first.purchase.getPurchaseTime() - second.purchase.getPurchaseTime();
        if (diff > 0) {
            return -1;
        }
        // For example, times 200 and 100 give diff 100, so the first record sorts earlier.
        return diff < 0 ? 1 : first.getPurchaseToken().compareTo(second.getPurchaseToken());
    }
}
