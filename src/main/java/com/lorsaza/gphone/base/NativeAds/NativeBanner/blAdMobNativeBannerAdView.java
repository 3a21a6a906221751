/*
 * Shows a single native ad as a banner inside this FrameLayout. LoadAd stores the size and
 * listener and builds an AdUnitLoader, which starts loading in its constructor and reports through
 * Populate. Populate either passes the loader's lastError to the listener, or inflates a layout
 * into a NativeAdView. It then fills the text, icon, image and media views, registers them with
 * the ad, applies optional ThemeConfig colors, makes the result the only child and calls
 * onAdLoaded. Destroy releases listener, loader and ad in that order, while Pause and Resume do
 * nothing.
 */
package com.lorsaza.gphone.base.NativeAds.NativeBanner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.lorsaza.gphone.base.NativeAds.NativeAdIconView;
import com.lorsaza.gphone.base.widget.blBoundedTileHorzImageView;
import com.lorsaza.gphone.bfont.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ActivityHelper;
import unnamed.AdCallback;
import unnamed.AdSlotLoader;
import unnamed.AppResources;
import unnamed.BannerAd;
import unnamed.NativeAd;
import unnamed.ThemeConfig;
import unnamed.ViewUtils;

@Keep
public final class blAdMobNativeBannerAdView extends FrameLayout implements BannerAd, AdCallback {
    /**
     * Requested ad height in dp; 250 or more selects the large layout.
     */
    private int m_nAdHInDp;
    /**
     * Requested width in dp, where -1 means no fixed width and enables auto sizing for small
     * heights.
     */
    private int m_nAdWInDp;
    private AdUnitLoader m_oAdLoader;
    private AdListener m_oListener;
    private NativeAd m_oNativeAd;
    /**
     * Colors for the ad; when null, Populate skips all theming.
     */
    private ThemeConfig m_cfg;

    /**
     * For example, a height of 250 uses the large layout and 100 uses the standard one.
     */
    private static boolean _IsMultimediaAdSize(int nAdHeight) {
        return nAdHeight >= 250;
    }

    public blAdMobNativeBannerAdView(Context context) {
        // Delegates with null strings, so no ThemeConfig is created.
        this(context, null, null);
    }

    public blAdMobNativeBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public blAdMobNativeBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public blAdMobNativeBannerAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public blAdMobNativeBannerAdView(Context context, String goodBgColor, String themeChoice) {
        super(context);
        // Both strings are needed to build ThemeConfig; if either is null, the ad keeps its layout
        // colors.
        if (goodBgColor != null && themeChoice != null) {
            this.m_cfg = new ThemeConfig(goodBgColor, themeChoice);
        }
    }

    @Override // unnamed.BannerAd
    public void LoadAd(Context context, String adUnitId, int nAdWInDp, int nAdHeightInDp, AdListener listener) {
        this.m_oListener = listener;
        this.m_nAdWInDp = nAdWInDp;
        this.m_nAdHInDp = nAdHeightInDp;
        // Auto sizing applies only to a small ad without a fixed width. For example, (-1, 100)
        // gives true, while (-1, 250) and (320, 100) give false.
        boolean autoSize = !_IsMultimediaAdSize(this.m_nAdHInDp) && this.m_nAdWInDp == -1;
        ArrayList<Integer> adTypeList = new ArrayList<>();
        // The list ends up holding only the type 5.
        if (!adTypeList.contains(5)) {
            adTypeList.add(5);
        }
        // The loader starts loading inside its constructor and may call Populate, so the listener
        // and sizes are stored before it is built.
        this.m_oAdLoader = new AdUnitLoader(context, adUnitId, autoSize, adTypeList, this);
    }

    @Override // unnamed.AdCallback
    public void Populate(int adType, View adViewInstance, NativeAd nativeAd) {
        // A null ad means loading failed. lastError reaches the listener only when both the
        // listener and the loader exist; otherwise the failure is dropped.
        if (nativeAd == null) {
            if (this.m_oListener != null && this.m_oAdLoader != null) {
                this.m_oListener.onAdFailedToLoad(this.m_oAdLoader.lastError);
                return;
            }
            return;
        }
        Context context = getContext();
        this.m_oNativeAd = nativeAd;
        // The ad stays disabled while this view owns it; Destroy re-enables it before destroying
        // it.
        this.m_oNativeAd.setEnabled(false);
        // Views of any earlier ad are removed, so a second Populate replaces the banner rather
        // than stacking it.
        removeAllViews();
        boolean largeBanner = _IsMultimediaAdSize(this.m_nAdHInDp);
        NativeAdView newParent = new NativeAdView(context);
        LayoutInflater.from(context).inflate(largeBanner ? R.layout.ad_native_banner_large : R.layout.ad_native_banner, newParent, true);
        // The panel is used without a null check, so both layouts must contain ad_panel_inner.
        ViewGroup panelView = (ViewGroup) ViewUtils.findViewByIdOrNull(newParent, R.id.ad_panel_inner);
        ViewGroup.LayoutParams lp = panelView.getLayoutParams();
        if (this.m_nAdWInDp != -1) {
            lp.width = ActivityHelper.dpToPx(this.m_nAdWInDp);
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                // Keeps the vertical gravity bits and centers horizontally.
                flp.gravity = (flp.gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
            }
        }
        lp.height = ActivityHelper.dpToPx(this.m_nAdHInDp);
        panelView.setLayoutParams(lp);
        NativeAdView newParent2 = newParent;
        // Title, desc, bigIcon and mediaView may be absent from a layout, but action, icon,
        // choiceText and choiceIcon are used unchecked and must exist.
        TextView title = (TextView) ViewUtils.findViewByIdOrNull(newParent2, R.id.title);
        TextView desc = (TextView) ViewUtils.findViewByIdOrNull(newParent2, R.id.desc);
        Button action = (Button) ViewUtils.findViewByIdOrNull(newParent2, R.id.action);
        NativeAdIconView icon = (NativeAdIconView) ViewUtils.findViewByIdOrNull(newParent2, R.id.icon);
        TextView sponsored = (TextView) ViewUtils.findViewByIdOrNull(newParent2, R.id.sponsored);
        TextView choiceText = (TextView) ViewUtils.findViewByIdOrNull(newParent2, R.id.choice);
        ImageView choiceIcon = (ImageView) ViewUtils.findViewByIdOrNull(newParent2, R.id.choice_icon);
        ImageView bigIcon = (ImageView) ViewUtils.findViewByIdOrNull(newParent2, R.id.big);
        ViewGroup mediaView = (ViewGroup) ViewUtils.findViewByIdOrNull(newParent2, R.id.media);
        if (bigIcon != null) {
            if (nativeAd.hasImage() && nativeAd.isVisible()) {
                if (bigIcon instanceof blBoundedTileHorzImageView) {
                    // Caps the image at the ad height minus 15dp, minus the icon height, minus
                    // 8dp. For example, a 250dp ad with a 48dp icon gives 179dp, converted to
                    // pixels.
                    int maxH = this.m_nAdHInDp - 15;
                    ((blBoundedTileHorzImageView) bigIcon).maxHeight = ActivityHelper.dpToPx((((maxH - ActivityHelper.pxToDp(icon.getLayoutParams().height)) - 8) - 0) - 0);
                    bigIcon.requestLayout();
                }
                nativeAd.loadImage(bigIcon);
                bigIcon.setVisibility(View.VISIBLE);
                bigIcon.setAlpha(1.0f);
            } else {
                bigIcon.setImageDrawable(null);
                bigIcon.setVisibility(View.GONE);
            }
        }
        if (mediaView != null) {
            if (nativeAd.hasMedia()) {
                mediaView.setVisibility(View.VISIBLE);
                nativeAd.attachTo(mediaView);
                // When media is shown, a visible big image is dimmed to 0.2 alpha.
                if (bigIcon != null && bigIcon.getVisibility() == View.VISIBLE) {
                    bigIcon.setAlpha(0.2f);
                }
            } else {
                mediaView.setVisibility(View.GONE);
            }
        }
        // The choice views stay hidden and, below, non-clickable.
        choiceText.setVisibility(View.GONE);
        choiceIcon.setVisibility(View.GONE);
        nativeAd.loadIcon(icon);
        if (title != null) {
            title.setText(nativeAd.getHeadline());
        }
        if (desc != null) {
            desc.setText(nativeAd.getBody());
        }
        String ctaText = nativeAd.getCallToAction();
        // The call to action is upper-cased in the default locale, and a null value stays null.
        action.setText(ctaText == null ? null : ctaText.toUpperCase(Locale.getDefault()));
        ArrayList<View> assetViews = new ArrayList<>(16);
        assetViews.add(icon);
        if (title != null) {
            assetViews.add(title);
        }
        if (desc != null) {
            assetViews.add(desc);
        }
        assetViews.add(action);
        assetViews.add(sponsored);
        // Only one large asset is registered, and media takes priority over the big image.
        if (mediaView != null && mediaView.getVisibility() == View.VISIBLE) {
            assetViews.add(mediaView);
        } else if (bigIcon != null && bigIcon.getVisibility() == View.VISIBLE) {
            assetViews.add(bigIcon);
        }
        choiceText.setClickable(false);
        choiceIcon.setClickable(false);
        // All assets are filled in before the container and its views are handed to the ad.
        nativeAd.fillContainer(newParent2, assetViews);
        if (this.m_cfg != null) {
            int ctaTextColor = this.m_cfg.ctaTextColor;
            int ctaBgColor = this.m_cfg.ctaBackgroundColor;
            ColorStateList bgColorCsl = ColorStateList.valueOf(ctaBgColor);
            // The item background drawable follows the theme's lightTheme flag.
            int bgDrawableId = this.m_cfg.lightTheme ? R.drawable.abc_item_background_holo_light : R.drawable.abc_item_background_holo_dark;
            panelView.setBackgroundColor(this.m_cfg.backgroundColor);
            if (title != null) {
                title.setTextColor(this.m_cfg.titleColor);
                Resources resources = AppResources.getResources();
                title.setBackground(AppCompatResources.getDrawable(context, bgDrawableId));
            }
            if (desc != null) {
                desc.setTextColor(this.m_cfg.descColor);
                Resources resources2 = AppResources.getResources();
                desc.setBackground(AppCompatResources.getDrawable(context, bgDrawableId));
            }
            if (this.m_cfg.autoBackground) {
                // While panelView is null, applyPaletteBackground returns early without clearing
                // image. Linking the panel and scheduling again therefore colors it from an icon
                // bitmap that may already be set, replacing the plain background set above.
                icon.panelView = panelView;
                icon.fallbackColor = this.m_cfg.backgroundColor;
                icon.darkTheme = this.m_cfg.lightTheme;
                icon.scheduleColorUpdate();
            }
            choiceText.setTextColor(this.m_cfg.choiceColor);
            if (sponsored != null) {
                sponsored.setTextColor(this.m_cfg.adColor);
            }
            action.setTextColor(ctaTextColor);
            // The tint is applied only to AppCompatButton instances.
            if (action instanceof AppCompatButton) {
                ViewCompat.setBackgroundTintList(action, bgColorCsl);
            }
        }
        // The ad fills the width, wraps its height and is centered vertically.
        addView(newParent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // The listener is told only after the view is in place.
        if (this.m_oListener != null) {
            this.m_oListener.onAdLoaded();
        }
    }

    @Override // unnamed.BannerAd
    public void Pause() {
    }

    @Override // unnamed.BannerAd
    public void Resume() {
    }

    @Override // unnamed.BannerAd
    public void Destroy() {
        if (this.m_oListener != null) {
            this.m_oListener = null;
        }
        if (this.m_oAdLoader != null) {
            this.m_oAdLoader.destroy();
            this.m_oAdLoader = null;
        }
        if (this.m_oNativeAd != null) {
            this.m_oNativeAd.setEnabled(true);
            this.m_oNativeAd.Destroy();
            this.m_oNativeAd = null;
        }
    }

    /**
     * A loader that uses a fixed ad unit id as its cache key.
     */
    public static final class AdUnitLoader extends AdSlotLoader {
        public final String adUnitId;

        public AdUnitLoader(Context context, String adUnitId2, boolean autoSize, ArrayList<Integer> adTypeList, AdCallback callback) {
            super(context, autoSize, 0, callback);
            this.adUnitId = adUnitId2;
            // Loading starts here only if the base loader is not already destroyed.
            if (!this.destroyed) {
                this.adTypes = adTypeList;
                // Loading starts from the first type in adTypes.
                this.pendingIndex = 0;
                loadNext();
            }
        }

        @Override // unnamed.AdSlotLoader
        public final String buildCacheKey(Context context, Class<?> adType, int pendingIndex) {
            return this.adUnitId;
        }
    }
}
