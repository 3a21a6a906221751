package unnamed;

import com.google.android.gms.internal.play_billing.zzal;
import com.google.android.gms.internal.play_billing.zzgv;

public interface ResponseCodes {
    /**
     * Computed once, when the interface is first initialized, and then shared by every user.
     */
    zzal INSTANCE = createInstance();

    static zzal createInstance() {
        // Reading the enum constant makes sure zzgv is initialized first.
        zzgv action = zzgv.BROADCAST_ACTION_UNSPECIFIED;
        return zzal.贐();
    }
}
