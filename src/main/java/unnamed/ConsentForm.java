/*
 * Reads the IAB TCF consent values that the consent SDK writes to default shared preferences,
 * decides whether basic or ad consent is present, and starts consent-information updates through
 * the lazily created ConsentInformation. hasBasicConsent and hasAdConsent treat consent as given
 * unless gdprApplies is 1; otherwise they defer to hasVendorConsent, which tests purpose and
 * vendor bits with isConsentBitSet. requestConsentInfo reports its result through the callback,
 * either directly on an early exit or failure, or through ConsentUpdateListener instances.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ConsentForm {
    /**
     * Set to true at the start of every requestConsentInfo call.
     */
    public static final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Built from ConsentInfoSupplier on the first getConsentInfo call, then reused.
     */
    public static final Lazy consentInfoLazy;

    static {
        ConsentInfoSupplier supplier = ConsentInfoSupplier.INSTANCE;
        consentInfoLazy = LazyKt.lazy(supplier);
    }

    public interface DialogHandle {
    }

    public interface ConsentCallback {
        void onResult(boolean consent);
    }

    public static ConsentInformation getConsentInfo() {
        return (ConsentInformation) consentInfoLazy.getValue();
    }

    public static boolean hasVendorConsent(Context context, List purposes, List limitPurposes) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String strPurpose = prefs.getString("IABTCF_PurposeConsents", "");
        // Null results are replaced by empty strings, for which every bit lookup returns false.
        if (strPurpose == null) {
            strPurpose = "";
        }
        String strLiPurpose = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        if (strLiPurpose == null) {
            strLiPurpose = "";
        }
        String strVendor = prefs.getString("IABTCF_VendorConsents", "");
        if (strVendor == null) {
            strVendor = "";
        }
        String strLiVendor = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String strLiVendor2 = strLiVendor != null ? strLiVendor : "";
        // position 755 in the vendor consent strings
        boolean isVendorGotConsent = isConsentBitSet(755, strVendor);
        boolean isVendorGotLiConsent = isConsentBitSet(755, strLiVendor2);
        // Every required purpose must have its consent bit set; an empty list passes.
        Iterable purposeItems = purposes;
        if (!(purposeItems instanceof Collection) || !((Collection) purposeItems).isEmpty()) {
            for (Object element : purposeItems) {
                int p = ((Number) element).intValue();
                if (!isConsentBitSet(p, strPurpose)) {
                    return false;
                }
            }
        }
        if (!isVendorGotConsent) {
            return false;
        }
        Iterable limitItems = limitPurposes;
        if (!(limitItems instanceof Collection) || !((Collection) limitItems).isEmpty()) {
            for (Object element : limitItems) {
                int lp = ((Number) element).intValue();
                // Each limit purpose passes if both its legitimate-interest bit and the vendor
                // legitimate-interest bit are set, or if both its consent bit and the vendor
                // consent bit are set; otherwise the whole check fails.
                if ((!isConsentBitSet(lp, strLiPurpose) || !isVendorGotLiConsent) && (!isConsentBitSet(lp, strPurpose) || !isVendorGotConsent)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isConsentBitSet(int purposeId, String value) {
        // Bits are 1-based character positions: purposeId 3 on "1101" reads charAt(2), which is
        // '0', so the result is false; a string shorter than purposeId also gives false.
        return value.length() >= purposeId && value.charAt(purposeId - 1) == '1';
    }

    public static final boolean hasBasicConsent(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean z = false;
        // Purpose 1 must have consent, and purposes 2, 7, 9 and 10 need consent or legitimate
        // interest; with gdprApplies absent or not 1, the result is true.
        if (1 == prefs.getInt("IABTCF_gdprApplies", 0) && !hasVendorConsent(context, Collections.singletonList(Integer.valueOf(1)), Arrays.asList(new Integer[]{2, 7, 9, 10}))) {
            z = true;
        }
        return !z;
    }

    public static final boolean hasAdConsent(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean z = false;
        // Same as hasBasicConsent, except that purposes 1, 3 and 4 all need consent.
        if (1 == prefs.getInt("IABTCF_gdprApplies", 0) && !hasVendorConsent(context, Arrays.asList(new Integer[]{1, 3, 4}), Arrays.asList(new Integer[]{2, 7, 9, 10}))) {
            z = true;
        }
        return !z;
    }

    public static final void requestConsentInfo(Activity activity, boolean immediate, DialogHandle dialog, ConsentCallback callback) {
        requesting.set(true);
        // When crash reporting is enabled, no request is made: the dialog's toast is cancelled and
        // the callback gets false.
        if (BaseApplication.getInstance().isCrashReportingEnabled()) {
            if (dialog != null) {
                // The dialog handle must be a ToastCallback, or this cast throws.
                Toast toast = ((ToastCallback) dialog).toast;
                if (toast != null) {
                    toast.cancel();
                }
            }
            callback.onResult(false);
            return;
        }
        Throwable err;
        try {
            if (immediate) {
                // An immediate request resets the SDK consent state, clears the s2 and r entries
                // in the _AdConset store, and stamps lr and t with the current time before asking
                // again.
                getConsentInfo().reset();
                long now = System.currentTimeMillis();
                ConsentStorage store = AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("_AdConset");
                AnalyticsStore.StoreTransactionEditor transaction = store.new StoreTransactionEditor();
                transaction.remove("s2");
                transaction.remove("r");
                transaction.putLong(now, "lr");
                transaction.putLong(now, "t");
                transaction.commit(false);
            }
            ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
            builder.setTagForUnderAgeOfConsent(false);
            // The same listener type is passed as both the success and the failure listener, each
            // holding the activity, dialog and callback.
            getConsentInfo().requestConsentInfoUpdate(activity, builder.build(), new ConsentUpdateListener(activity, dialog, callback), new ConsentUpdateListener(activity, dialog, callback));
            return;
        } catch (Throwable th) {
            err = th;
        }
        // Any throw from reset, the store or the request is logged, then handled like the early
        // exit: the toast is cancelled and the callback gets false.
        ErrorLogger.logException(activity, "update consent info err", err, false);
        if (dialog != null) {
            Toast toast = ((ToastCallback) dialog).toast;
            if (toast != null) {
                toast.cancel();
            }
        }
        callback.onResult(false);
    }

    public static String formatError(FormError formError) {
        String str;
        int code = formError.getErrorCode();
        switch (code) {
            case 1:
                str = "INTERNAL_ERROR";
                break;
            case 2:
                str = "INTERNET_ERROR";
                break;
            case 3:
                str = "INVALID_OPERATION";
                break;
            case 4:
                str = "TIME_OUT";
                break;
            default:
                str = "UNKNOWN";
                break;
        }
        // Code 2 with message m yields "Error INTERNET_ERROR(2), m"; unlisted codes use UNKNOWN.
        return "Error " + str + "(" + code + "), " + formError.getMessage();
    }
}
