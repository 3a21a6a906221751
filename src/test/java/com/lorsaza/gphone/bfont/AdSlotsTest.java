/*
 * Opens each screen built on the ad host window and checks its ad slot with ads turned off.
 * Ordinary screens show the banner container holding only the PRO notice, with no ad view or unit.
 * The two card-list screens hide the banner and leave their gift-box native ads unloaded. The
 * image editor has no ad manager at all.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.lorsaza.gphone.base.ad.blAdMobContainerView;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.dps.AddDispSizeWnd;
import com.lorsaza.gphone.bfont.ia.IgnoredAppWnd;
import com.lorsaza.gphone.bfont.magnifier.MagnifierWnd;
import com.lorsaza.gphone.bfont.magnifier.camera.ImageEditWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import unnamed.AdHost;
import unnamed.NativeAdHolder;

/** The ad slot of every screen that has one, with the stand-in SDK that never fills. */
@RunWith(AppTestRunner.class)
public class AdSlotsTest {
    /**
     * Settles twice, so work posted during the first settle also gets its turn before the slot is
     * read.
     */
    static <T extends blBaseGgFrgWnd> T open(Class<T> cls) {
        T wnd = Robolectric.buildActivity(cls).setup().get();
        AppHost.settle();
        AppHost.settle();
        return wnd;
    }

    @Test
    public void everyScreenKeepsItsSlotWithoutAnAd() {
        // The package is given a signature first, as on an installed device.
        AppHost.installedWithSignature();
        // this build keeps the ad SDK off: a banner slot is shown but requests nothing
        assertFalse(AdHost.initAds());
        for (Class<? extends blBaseGgFrgWnd> cls : List.of(AboutWnd.class, PrefWnd.class, HistoryWnd.class,
                AddDispSizeWnd.class, MagnifierWnd.class, IgnoredAppWnd.class)) {
            blBaseGgFrgWnd wnd = open(cls);
            blAdMobContainerView slot = wnd.findViewById(R.id.bl_admob_container);
            // Each failure names the screen by its simple class name.
            assertEquals(cls.getSimpleName(), View.VISIBLE, slot.getVisibility());
            assertEquals(cls.getSimpleName(), List.of("No ads with PRO"), AppHost.texts(slot));
            // Only the notice view is in the slot.
            assertEquals(1, slot.getChildCount());
            assertNull(wnd.GetAdManager().adHolder.adView);
            assertNull(slot.adUnitId);
        }
        // the screens with native ads hide the banner; their gift box's native ad gets no fill
        SetDisplaySizeWnd sizes = open(SetDisplaySizeWnd.class);
        assertEquals(View.GONE, sizes.findViewById(R.id.bl_admob_container).getVisibility());
        NativeAdHolder gift = sizes.cardListFrag.giftBoxAd;
        // No loader was ever made, so no native ad was requested.
        assertNull(gift.adLoader);
        assertNull(gift.nativeAd);
        SetFontWeightWnd weights = open(SetFontWeightWnd.class);
        assertEquals(View.GONE, weights.findViewById(R.id.bl_admob_container).getVisibility());
        assertNull(weights.cardListFragment.giftAd.adLoader);
        // the image editor has no ad host
        ImageEditWnd editor = open(ImageEditWnd.class);
        assertNull(editor.GetAdManager());
        assertEquals(View.GONE, editor.findViewById(R.id.bl_admob_container).getVisibility());
    }
}
