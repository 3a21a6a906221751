/*
 * Fills an ad layout's icon and title from an ad item and logs a click for that ad when the root
 * view is tapped. The constructor looks up the views once. bind records the ad and then makes the
 * root view clickable. Until bind runs, no click listener is registered, so clicks are not logged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.lorsaza.gphone.bfont.R;

/**
 * Utility class to bind/render a native ad to its view.
 */
public final class NativeAdBinder implements View.OnClickListener {

    public final String placement;
    public final String adId;
    public final View rootView;
    public final ImageView iconView;
    public final TextView titleView;
    /**
     * Holds the most recently bound ad. onClick reads it, so rebinding makes later clicks report
     * the new ad.
     */
    public AdContent.AdItem boundAd;

    public NativeAdBinder(View view, String placement, String adId) {
        this.placement = placement;
        this.adId = adId;

        this.rootView = view;
        // bind writes to both of these views, so the layout passed in must contain the icon and
        // title ids.
        this.iconView = (ImageView) ViewUtils.findViewByIdOrNull(view, R.id.icon);
        this.titleView = (TextView) ViewUtils.findViewByIdOrNull(view, R.id.title);
        ViewUtils.findViewByIdOrNull(view, R.id.panel_inner);

        boundAd = null;
    }

    public void bind(AdContent.AdItem ad, AdContent adContent) {
        boundAd = ad;
        Context context = adContent.context;

        context.getResources().getColor(R.color.had_native_action_normal_bg_light);
        // The icon is loaded here only to build a palette. It is loaded again below with the icon
        // view's own context.
        Drawable iconDrawable = ad.loadIcon(context);
        if (iconDrawable instanceof BitmapDrawable) {
            // The palette is generated, but its colors are not applied to the views.
            try {
                Bitmap bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Palette palette = new Palette.Builder(bitmap).generate();
                Target target = Target.VIBRANT;
                Palette.Swatch swatch = palette.getSwatchForTarget(target);
            } catch (Throwable t) {
                // ignored
            }
        }
        context.getResources().getColor(R.color.had_native_title_light);

        iconView.setImageDrawable(ad.loadIcon(iconView.getContext()));
        titleView.setText(ad.info.title);

        // Registers this binder itself as the listener, so each bind replaces any earlier listener
        // on the root view.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reads the field once so the null check and its use see the same ad.
        AdContent.AdItem ad = boundAd;
        if (ad != null) {
            Context context = v.getContext();
            String trackingId = ad.info.trackingId;
            // Each click is logged with the action label "cta", together with the placement, ad id
            // and the ad's tracking id.
            AdContent.logClick(context, placement, adId, "cta", trackingId);
        }
    }
}
