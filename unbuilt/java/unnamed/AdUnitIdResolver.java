/*
 * Picks the ad unit ID for a screen and ad type: type 5 gets the fixed ID below, and every other
 * type falls through to the base class default.
 */
package unnamed;

import android.content.Context;

public final class AdUnitIdResolver extends BaseAdIdResolver {
    public AdUnitIdResolver(Context context, boolean isPlayStore) {
        super(context, isPlayStore);
    }

    @Override
    public final String getAdUnitId(Context context, Class<?> screen, int adType) {
        if (adType == 5) {
            return "ca-app-pub-0000000000000000/0000000000";
        }
        // Fallback
        return BaseAdIdResolver.getDefaultAdUnitId(context, screen, adType);
    }
}
