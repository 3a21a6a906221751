package unnamed;

import com.google.android.gms.internal.consent_sdk.zza;

/**
 * Supplier that ConsentForm.consentInfoLazy calls once to get the consent information for the app
 * context.
 */
public final class ConsentInfoSupplier extends LambdaBase implements Producer {
    public static final ConsentInfoSupplier INSTANCE = new ConsentInfoSupplier(0);

    @Override
    public final Object invoke() {
        return zza.豅(AppContext.getInstance()).贐();
    }

    public ConsentInfoSupplier(int arity) {
        super(arity);
    }
}
