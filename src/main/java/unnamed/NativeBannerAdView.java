/*
 * A FrameLayout banner for one native ad. LoadAd stores the AdListener and starts a nested loader
 * with this view as its AdCallback. Populate then either reports failure or inflates a native-ad
 * layout into a NativeAdView, binds headline, icon, call to action and image or media, registers
 * the clickable views, optionally recolors them from a ThemeConfig, and reports success. Destroy
 * releases the listener, the loader and the ad.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.base.NativeAds.NativeAdIconView;
import com.lorsaza.gphone.bfont.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Locale;

public final class NativeBannerAdView extends FrameLayout implements BannerAd, AdCallback {
    /**
     * Null when no style string was given, which skips all recoloring in Populate.
     */
    public ThemeConfig style;
    public NativeAd nativeAd;
    public AdListener adListener;
    public AdLoader loader;

    public NativeBannerAdView(FragmentActivity activity, String styleSpec) {
        super(activity);
        if (styleSpec != null) {
            this.style = new ThemeConfig(styleSpec, "light_theme");
        }
    }

    /**
     * Loader that starts on the given ad-type list as soon as it is built and uses the slot name
     * as its only cache key.
     */
    public static final class AdLoader extends AdSlotLoader {
        public final String adName;

        public AdLoader(Context context, String adName, ArrayList<Integer> adPriority, AdCallback handler) {
            super(context, false, 0, handler);
            this.adName = adName;

            // The base constructor may already leave it destroyed; if not, pendingIndex 0 makes
            // loadNext begin at the list's first entry.
            if (!destroyed) {
                adTypes = adPriority;
                pendingIndex = 0;
                loadNext();
            }
        }

        /**
         * context, spec and type are ignored, so every lookup from this loader shares the one key
         * adName.
         */
        @Override
        public final String buildCacheKey(Context context, Class<?> spec, int type) {
            return adName;
        }
    }

    @Override
    public void LoadAd(Context context, String slotName, int restoredAdType, int position, AdListener adListener) {
        this.adListener = adListener;

        // The list always ends up holding the single type 5, so only that type is requested.
        ArrayList<Integer> adPriority = new ArrayList<>();

        if (!adPriority.contains(5)) {
            adPriority.add(5);
        }

        loader = new AdLoader(context, slotName, adPriority, this);
    }

    /**
     * Each part is released only if present, so Destroy works before LoadAd, after a failed load
     * or when called twice.
     */
    @Override
    public void Destroy() {
        if (adListener != null) {
            adListener = null;
        }
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        if (nativeAd != null) {
            nativeAd.setEnabled(true);
            nativeAd.Destroy();
            nativeAd = null;
        }
    }

    @Override
    public void Pause() {
    }

    @Override
    public void Resume() {
    }

    @Override
    public void Populate(int adType, View adView, NativeAd nativeAd) {
        // A null ad counts as a failed load: the loader's lastError goes to the listener when both
        // are still set, and the current layout is kept.
        if (nativeAd == null) {
            if (adListener != null && loader != null) {
                adListener.onAdFailedToLoad(loader.lastError);
            }
            return;
        }
        final Context context = getContext();
        this.nativeAd = nativeAd;

        // The ad stays disabled while shown here; Destroy enables it again before destroying it.
        nativeAd.setEnabled(false);

        // Drops any earlier ad layout so repeated calls leave only the new NativeAdView in this
        // frame.
        removeAllViews();

        NativeAdView root = new NativeAdView(context);

        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.ad_native_dlg_title_no_overlap, root, true);

        // title, titlePanel and media are null-checked below, but adChoice, adChoiceIcon and
        // callToAction are used directly, and cover and container in some branches, so the layout
        // must provide them.
        final ViewGroup container = (ViewGroup) ViewUtils.findViewByIdOrNull(root, R.id.ad_panel_inner);
        final TextView title = (TextView) ViewUtils.findViewByIdOrNull(root, R.id.title);
        final View titlePanel = ViewUtils.findViewByIdOrNull(root, R.id.title_panel);
        // Cast to Button, so the layout must supply a Button here; the AppCompatButton check below
        // decides the tint.
        final TextView callToAction = (Button) ViewUtils.findViewByIdOrNull(root, R.id.action);
        final NativeAdIconView badge = (NativeAdIconView) ViewUtils.findViewByIdOrNull(root, R.id.icon);
        final TextView sponsored = (TextView) ViewUtils.findViewByIdOrNull(root, R.id.sponsored);
        final TextView adChoice = (TextView) ViewUtils.findViewByIdOrNull(root, R.id.choice);
        final ImageView adChoiceIcon = (ImageView) ViewUtils.findViewByIdOrNull(root, R.id.choice_icon);
        final ImageView cover = (ImageView) ViewUtils.findViewByIdOrNull(root, R.id.big);
        final ViewGroup media = (ViewGroup) ViewUtils.findViewByIdOrNull(root, R.id.media);

        // Requires both hasImage() and isVisible(); the flag also gates registering cover as
        // clickable.
        final boolean canLoadBigImage = nativeAd.hasImage() && nativeAd.isVisible();

        if (canLoadBigImage) {
            nativeAd.loadImage(cover);
            cover.setAlpha(1f);
        }
        // Media sits over the cover and dims it: a cover loaded at alpha 1 above ends at 0.2 when
        // hasMedia() is true.
        if (media != null) {
            if (nativeAd.hasMedia()) {
                media.setVisibility(View.VISIBLE);
                nativeAd.attachTo(media);
                cover.setAlpha(0.2f);
            } else {
                media.setVisibility(View.GONE);
            }
        }

        adChoice.setVisibility(View.GONE);
        adChoiceIcon.setVisibility(View.GONE);

        nativeAd.loadIcon(badge);

        if (title != null) {
            title.setText(nativeAd.getHeadline());
        }
        String ctaText = nativeAd.getCallToAction();
        // The call-to-action text is upper-cased with the default locale; a null one leaves the
        // button empty.
        callToAction.setText(ctaText == null ? null : ctaText.toUpperCase(Locale.getDefault()));

        // badge, callToAction and sponsored are always added and the title only when found, then
        // at most one of media or cover, with visible media taking precedence.
        ArrayList<View> clickableViews = new ArrayList<>();

        clickableViews.add(badge);
        if (title != null) {
            clickableViews.add(title);
        }
        clickableViews.add(callToAction);
        clickableViews.add(sponsored);

        if (media != null && media.getVisibility() == View.VISIBLE) {
            clickableViews.add(media);
        } else if (canLoadBigImage && cover != null && cover.getVisibility() == View.VISIBLE) {
            clickableViews.add(cover);
        }
        adChoice.setClickable(false);
        adChoiceIcon.setClickable(false);
        nativeAd.fillContainer(root, clickableViews);

        // Light themes get the light holo ripple and a translucent white title panel, dark ones
        // the dark ripple and a translucent black panel; alpha 0xc0 is 192 of 255, about 75
        // percent.
        if (style != null) {
            final int ripIdRes = style.lightTheme ? R.drawable.abc_item_background_holo_light : R.drawable.abc_item_background_holo_dark;

            container.setBackgroundColor(style.backgroundColor);

            if (titlePanel != null) {
                titlePanel.setBackgroundColor(style.lightTheme ? 0xc0ffffff : 0xc0000000);
            }

            if (title != null) {
                title.setTextColor(style.titleColor);
                Resources resources = AppResources.getResources();
                title.setBackground(AppCompatResources.getDrawable(context, ripIdRes));
            }

            adChoice.setTextColor(style.choiceColor);

            if (sponsored != null) {
                sponsored.setTextColor(style.adColor);
            }

            callToAction.setTextColor(style.ctaTextColor);

            // Only an AppCompatButton receives ctaBackgroundColor as a background tint; any other
            // button keeps its own background.
            if (callToAction instanceof AppCompatButton) {
                ViewCompat.setBackgroundTintList(callToAction, ColorStateList.valueOf(style.ctaBackgroundColor));
            }
        }

        addView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        // Success is reported only after the ad layout has been added to this frame.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
