/*
 * Ad loader that fixes ad type 5 as the only type to load and maps a context class and ad type to
 * an ad unit ID string. The first constructor hands a one-element type list to the base loader and
 * starts loadNext, while the second only asks the cache to preload. buildCacheKey sends cache
 * lookups through the same ID mapping, so the ID doubles as the key.
 */
package unnamed;

import android.content.Context;

import com.lorsaza.gphone.bfont.AddFontWnd;
import com.lorsaza.gphone.bfont.magnifier.MagnifierWnd;

import java.util.ArrayList;

public class BaseAdIdResolver extends AdSlotLoader {

    public BaseAdIdResolver(Context context, int adType, AdCallback callback) {
        super(context, false, adType, callback);
        // The list is new and empty, so the contains check always passes and the list ends up
        // holding only 5.
        ArrayList<Integer> types = new ArrayList<>();
        if (!types.contains(5)) {
            types.add(Integer.valueOf(5));
        }

        // When the base loader is already destroyed, no types are assigned and nothing loads.
        if (!this.destroyed) {
            this.adTypes = types;
            // Resetting pendingIndex to 0 makes loadNext start from the first, and only, entry.
            this.pendingIndex = 0;
            loadNext();
        }
    }

    public BaseAdIdResolver(Context context, boolean skip) {
        super(context, skip, 0, null);
        ArrayList it = new ArrayList();
        if (!it.contains(5)) {
            it.add(Integer.valueOf(5));
        }
        // The list always contains 5, so the cache always starts a preload here.
        for (Object type0 : it) {
            // The list is raw, so each element is read back through Number before comparing.
            int type = ((Number) type0).intValue();
            if (type == 5) {
                getCache().loadIfNeeded();
                break;
            }
        }

    }

    @Override
    public String buildCacheKey(Context context, Class<?> type, int adType) {
        // Entries for the same class and ad type share one cache key because the key is the ad
        // unit ID itself.
        return adUnitIdFor(context, type, adType);
    }

    public static String adUnitIdFor(Context context, Class<?> _class, int adType) {
        context = context.getApplicationContext();
        // Type 5 returns before any class is examined, so in each later branch the ternary yields
        // its second ID.
        if (adType == 5) {
            return "ca-app-pub-0000000000000000/0000000001";
        } else if (MagnifierWnd.class.isAssignableFrom(_class)) {
            return adType == 5
                ? "ca-app-pub-0000000000000000/0000000002" : "ca-app-pub-0000000000000000/0000000003";
        } else if (AddFontWnd.class.isAssignableFrom(_class)) {
            return adType == 5
                ? "ca-app-pub-0000000000000000/0000000004" : "ca-app-pub-0000000000000000/0000000005";
        } else {
            return adType == 5
                ? "ca-app-pub-0000000000000000/0000000006" : "ca-app-pub-0000000000000000/0000000007";
        }
    }

}
