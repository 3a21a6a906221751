/*
 * Keeps the app's verified purchases in a process-wide singleton. load() fills the cache once from
 * the stored "_gpb" preferences. It accepts only entries whose SHA1withRSA signature verifies
 * against the billing manager's public key and whose record is in the purchased state. All access
 * to the list goes through lock, and getRecords hands out copies, so callers never share the
 * cached list. Nothing loads until BillingGateway has a billing manager, since the key comes from
 * it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.lorsaza.gphone.playbilling.BillingGateway;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The verified purchases of the last purchase query, kept in memory and in the "_gpb" preferences
 * (written by PurchaseHistoryRefresher), so they are known before the billing client answers.
 */
public final class PurchaseCache {

    /**
     * Guards cachedRecords; held only for short checks and swaps, never while preferences are read
     * or signatures checked.
     */
    public final Object lock = new Object();
    /**
     * Null means not loaded yet; an empty list means loaded with nothing valid. Once set, load()
     * leaves it alone.
     */
    public ArrayList<PurchaseRecord> cachedRecords;
    public ArrayList<Integer> cachedHashes;

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, on first access to Holder.
     */
    public static final class Holder {
        public static final PurchaseCache INSTANCE = new PurchaseCache();
    }

    /**
     * A copy of the cached records; empty when nothing is cached.
     */
    public ArrayList<PurchaseRecord> getRecords() {
        synchronized (lock) {
            return cachedRecords == null ? new ArrayList<>() : new ArrayList<>(cachedRecords);
        }
    }

    /**
     * Reads the stored records (k = product type, s = signature, j = purchase JSON, n = count)
     * unless a purchase query has filled the cache already. A stored purchase is kept only when its
     * signature verifies against the licence key, as BillingManager checks queried purchases.
     */
    public void load() {
        BillingGateway gateway = BillingGateway.instance;
        if (gateway == null || gateway.billingManager == null) {
            return;
        }
        // This early check avoids rereading preferences when the cache is already filled; the
        // final check decides which list wins.
        synchronized (lock) {
            if (cachedRecords != null) {
                return;
            }
        }
        String key = gateway.billingManager.publicKeyBase64;
        ArrayList<PurchaseRecord> records = new ArrayList<>();
        try {
            SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences("_gpb", 0);
            int count = preferences.getInt("n", 0);
            // Entries are numbered 0 to n-1: n = 2 reads j0, s0, k0 and then j1, s1, k1. A missing
            // json or signature falls back to a placeholder that is then checked like any other
            // entry.
            for (int i = 0; i < count; i++) {
                String json = preferences.getString("j" + i, "{}");
                String signature = preferences.getString("s" + i, "nil");
                if (!isSigned(key, json, signature)) {
                    continue;
                }
                // A missing product type defaults to "inapp".
                PurchaseRecord record = new PurchaseRecord(preferences.getString("k" + i, "inapp"), new Purchase(json, signature));
                // A verified entry is still dropped unless isPurchased() holds.
                if (record.isPurchased()) {
                    records.add(record);
                }
            }
        } catch (Throwable t) {
            BaseApplication.logError("IAB: load orders", t);
        }
        synchronized (lock) {
            // A purchase query may have filled the cache while this ran, and its list is kept over
            // the stored one.
            if (cachedRecords == null) {
                cachedRecords = records;
            }
        }
    }

    public static boolean isSigned(String base64Key, String signedData, String signature) {
        // Any missing piece rejects the purchase.
        if (TextUtils.isEmpty(base64Key) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Throwable t) {
            return false;
        }
    }
}
