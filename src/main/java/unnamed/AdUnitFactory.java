/*
 * Resolves an ad unit id string for each type: type 5 always gets one fixed id, and every other
 * type is looked up by the base class from the context and class.
 */
package unnamed;

import android.content.Context;

public final class AdUnitFactory extends BaseAdIdResolver {

    @Override
    public final String buildCacheKey(final Context context, Class<?> cls, final int i) {
        return i == 5 ? "ca-app-pub-0000000000000000/1111111111" : BaseAdIdResolver.adUnitIdFor(context, cls, i);
    }

    public AdUnitFactory(Context context, int i, AdCallback listener) {
        super(context, i, listener);
    }

    public AdUnitFactory(Context context, boolean z) {
        super(context, z);
    }
}
