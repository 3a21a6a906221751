/*
 * Picks an ad size class from the screen height left after a given dp offset, and supplies fixed
 * ad unit IDs through nested resolver subclasses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

public final class AdSizes extends BaseAdIdResolver {

    public static final class InterstitialAdFactory extends BaseAdIdResolver {

        public InterstitialAdFactory(Context context, boolean released) {
            super(context, released);
        }

        @Override
        public final String buildCacheKey(Context context, Class<?> adClass, int orientation) {
            // Returns the same fixed ID whatever context, class or orientation is passed.
            return "ca-app-pub-0000000000000000/2222222222";
        }
    }

    public static final class BannerAdFactory extends BaseAdIdResolver {

        public BannerAdFactory(Context context, boolean released) {
            super(context, released);
        }

        @Override
        public final String buildCacheKey(Context context, Class<?> adClass, int orientation) {
            return "ca-app-pub-0000000000000000/1111111111";
        }
    }

    public static int getAdSize(Context context, int height) {
        final Point screen = new Point();
        ActivityHelper.getDisplaySize(context, screen);
        // height is in dp and is converted to pixels before it is subtracted from the screen's
        // pixel height, so belowTop is in pixels.
        int belowTop = screen.y - ActivityHelper.dpToPx(height);
        return getAdSizeType(belowTop);
    }

    /**
     * Buckets a pixel height by its dp value: under 360 gives 3, 360 to 599 gives 1, and 600 or
     * more gives 2. For example, 584 dp gives 1.
     */
    public static int getAdSizeType(int height) {
        int dp = ActivityHelper.pxToDp(height);
        if (dp < 360) {
            return 3;
        } else if (dp < 600) {
            return 1;
        } else {
            return 2;
        }
    }

    public AdSizes(Context context, boolean released) {
        super(context, released);
    }

    public AdSizes(Context context, int size, AdCallback callback) {
        super(context, size, callback);
    }
}
