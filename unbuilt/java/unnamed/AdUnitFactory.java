package unnamed;

import android.content.Context;

public final class AdUnitFactory extends BaseAdIdResolver {

    @Override
    public final String getAdUnitId(final Context context, Class<?> cls, final int i) {
        // Slot 5 gets a fixed unit id; every other slot falls back to the base resolver.
        return i == 5 ? "ca-app-pub-0000000000000000/1111111111" : BaseAdIdResolver.getDefaultAdUnitId(context, cls, i);
    }

    public AdUnitFactory(Context context, int i, AdEventListener listener) {
        super(context, i, listener);
    }

    public AdUnitFactory(Context context, boolean z) {
        super(context, z);
    }
}
