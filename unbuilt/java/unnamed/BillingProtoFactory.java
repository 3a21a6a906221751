/*
 * Builds Play Billing internal messages for a response code, a product list and an SDK event, and
 * maps broadcast action strings to enum values through ResponseCodes.BROADCAST_ACTIONS. Each
 * builder method keeps one order: every field write first calls ァ() on the builder, then a static
 * setter on the builder's 齰 object, and the message comes from 贐() at the end. Any exception on
 * the way is caught and the method returns null, so callers must check for null.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.internal.play_billing.zzal;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzcz;
import com.google.android.gms.internal.play_billing.zzgh;
import com.google.android.gms.internal.play_billing.zzgl;
import com.google.android.gms.internal.play_billing.zzgr;
import com.google.android.gms.internal.play_billing.zzgv;
import com.google.android.gms.internal.play_billing.zzgy;

import java.util.AbstractCollection;
import java.util.List;

public final class BillingProtoFactory {
    /**
     * Assigned in the static block rather than inline, so it is not a compile-time constant and
     * reading it initializes this class.
     */
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
        zzal broadcastActions = ResponseCodes.BROADCAST_ACTIONS;
    }

    public static zzgl createResponseCode(int responseCode) {
        try {
            zzcz builder = zzgl.黭();

            builder.ァ();
            zzgl.鷭((zzgl) builder.齰, responseCode);

            return (zzgl) builder.贐();
        } catch (Exception e) {
            int loggerValue = zzb.豅;
            Log.isLoggable("BillingLogger", 5);
            return null;
        }
    }

    public static zzgy createProductList(List skus) {
        try {
            zzcz builder = zzgy.瓛();

            {
                builder.ァ();
                zzgy.纚((zzgy) builder.齰, 3);
            }

            {
                // skus must be an AbstractCollection such as ArrayList; a List that is not one
                // fails the cast, which lands in the catch and yields null.
                AbstractCollection collection = (AbstractCollection) skus;
                builder.ァ();
                zzgy.麶((zzgy) builder.齰, collection);
            }

            return (zzgy) builder.贐();
        } catch (Exception e) {
            int loggerValue = zzb.豅;
            Log.isLoggable("BillingLogger", 5);
            return null;
        }
    }

    public static zzgv getBroadcastAction(String action) {
        zzal broadcastActions = ResponseCodes.BROADCAST_ACTIONS;
        Object fallback = zzgv.BROADCAST_ACTION_UNSPECIFIED;
        // An action missing from the table gives BROADCAST_ACTION_UNSPECIFIED rather than null.
        Object value = broadcastActions.get(action);
        return (zzgv) (value != null ? value : fallback);
    }

    public static zzgh createEvent(int requestSubType,
                                   int serviceProvider,
                                   com.android.billingclient.api.dqz responseWrapper) {
        try {
            // The nested message is filled with the wrapper's 豅 and 贐 values and requestSubType,
            // finished with 贐(), and only then stored in the outer event, before serviceProvider
            // is set.
            zzcz sdkEventBuilder = zzgh.ఔ();
            {
                zzcz responseEventBuilder = zzgr.鸐();

                {
                    int responseCode = responseWrapper.豅;

                    responseEventBuilder.ァ();
                    zzgr.襫((zzgr) responseEventBuilder.齰, responseCode);
                }

                {
                    String debugMessage = responseWrapper.贐;

                    responseEventBuilder.ァ();
                    zzgr.鷭((zzgr) responseEventBuilder.齰, debugMessage);
                }

                {
                    responseEventBuilder.ァ();
                    zzgr.黭((zzgr) responseEventBuilder.齰, requestSubType);
                }

                {
                    sdkEventBuilder.ァ();
                    zzgh.鷭((zzgh) sdkEventBuilder.齰, (zzgr) responseEventBuilder.贐());
                }
            }


            {
                sdkEventBuilder.ァ();
                zzgh.鸐((zzgh) sdkEventBuilder.齰, serviceProvider);
            }

            return (zzgh) sdkEventBuilder.贐();
        } catch (Exception e) {
            int loggerValue = zzb.豅;
            Log.isLoggable("BillingLogger", 5);
            return null;
        }
    }
}
