/*
 * Draws a NativeAd into a view tree. attachContainer must be called first to look up the child
 * views by ID. render then fills them from the ad and from optional settings, and onDestroy hides
 * the container and drops it. icon, title, action, choice and choiceIcon are used without null
 * checks, while the other looked-up views are checked. render ends by passing the container and a
 * list of views to the ad's fillContainer.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorsaza.gphone.bfont.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NativeAdRenderer implements AdPresenter {
    public ViewGroup adPanelInner;
    public ImageView icon;
    public TextView title, action, choice;
    public ImageView choiceIcon;
    public TextView sponsored;
    public View actionPanel;
    public TextView desc, price, store;
    public ImageView bigImage;
    public RatingBar rating;
    public ViewGroup media;

    @Override
    public final void attachContainer(ViewGroup container) {
        adPanelInner = container;
        ViewUtils.findViewByIdOrNull(container, R.id.ad_panel_inner);
        icon = (ImageView) ViewUtils.findViewByIdOrNull(container, R.id.icon);
        title = (TextView) ViewUtils.findViewByIdOrNull(container, R.id.title);
        action = (TextView) ViewUtils.findViewByIdOrNull(container, R.id.action);

        choice = (TextView) ViewUtils.findViewByIdOrNull(container, R.id.choice);
        choiceIcon = (ImageView) ViewUtils.findViewByIdOrNull(container, R.id.choice_icon);
        sponsored = (TextView) ViewUtils.findViewByIdOrNull(container, R.id.sponsored);

        actionPanel = ViewUtils.findViewByIdOrNull(container, R.id.action_panel);
        desc = (TextView) ViewUtils.findViewByIdOrNull(container, R.id.desc);
        price = (TextView) ViewUtils.findViewByIdOrNull(container, R.id.price);
        store = (TextView) ViewUtils.findViewByIdOrNull(container, R.id.store);

        bigImage = (ImageView) ViewUtils.findViewByIdOrNull(container, R.id.big);
        rating = (RatingBar) ViewUtils.findViewByIdOrNull(container, R.id.rating);
        media = (ViewGroup) ViewUtils.findViewByIdOrNull(container, R.id.media);
    }

    @Override
    public final void onAdLoaded(NativeAd unifiedAd) {
        unifiedAd.setEnabled(false);
    }

    @Override
    public final void onDestroy() {
        // The null check makes a second onDestroy call, or one made before attachContainer, do
        // nothing.
        if (adPanelInner != null) {
            adPanelInner.setVisibility(View.GONE);
            adPanelInner = null;
        }
    }

    @Override
    public final void render(int index, NativeAd item, SettingsSnapshot settings) {
        // Each render sets the visibility of every view explicitly, so a reused view does not keep
        // state from the previous ad.
        adPanelInner.setVisibility(View.VISIBLE);
        choice.setVisibility(View.GONE);
        choiceIcon.setVisibility(View.GONE);
        if (sponsored != null) {
            String txt = item.getSummary(sponsored.getContext());
            // A summary that is empty or null hides the label instead of showing blank text.
            if (TextUtils.isEmpty(txt)) {
                sponsored.setVisibility(View.GONE);
            } else {
                sponsored.setText(txt);
                sponsored.setVisibility(View.VISIBLE);
            }
        }
        if (bigImage != null) {
            // When settings are present they decide whether the large image shows; otherwise the
            // ad's hasImage decides. INVISIBLE keeps the image's space in the layout while its
            // drawable is cleared.
            boolean enabled = settings != null ? settings.enabled : item.hasImage();
            if (enabled) {
                bigImage.setVisibility(View.VISIBLE);
                bigImage.setAlpha(1.0f);
                item.loadImage(bigImage);
            } else {
                bigImage.setVisibility(View.INVISIBLE);
                bigImage.setImageDrawable(null);
            }
        }
        // The same rule applies to media: settings.visible, when present, replaces item.hasMedia.
        // media is emptied first so that views attached by an earlier render do not pile up.
        boolean enabled2 = settings != null ? settings.visible : item.hasMedia();
        if (media != null) {
            media.removeAllViews();
            if (enabled2) {
                media.setVisibility(View.VISIBLE);
                item.attachTo(media);
                // When media is shown over a visible image, the image is dimmed to alpha 0.2 as a
                // backdrop. A later render with the image enabled resets the alpha to 1.0.
                if (bigImage != null && bigImage.getVisibility() == View.VISIBLE) {
                    bigImage.setAlpha(0.2f);
                }
            } else {
                media.setVisibility(View.GONE);
            }
        }

        String txt = item.getCallToAction();
        // The action button shows getCallToAction in upper case in the default locale. Without one,
        // the whole action area is hidden.
        if (TextUtils.isEmpty(txt)) {
            if (actionPanel != null) {
                actionPanel.setVisibility(View.GONE);
            }
            action.setVisibility(View.GONE);
        } else {
            if (actionPanel != null) {
                actionPanel.setVisibility(View.VISIBLE);
            }
            action.setVisibility(View.VISIBLE);
            action.setText(txt.toUpperCase(Locale.getDefault()));
        }
        item.loadIcon(icon);
        title.setText(item.getHeadline());
        if (desc != null) {
            // The description comes from settings.label when settings exist, and otherwise from
            // the ad body. SPANNABLE lets the text be styled after it is set.
            desc.setText(settings != null ? settings.label : item.getBody(), TextView.BufferType.SPANNABLE);
        }
        if (price != null) {
            price.setText(item.getPrice());
        }
        if (store != null) {
            store.setText(item.getStore());
        }
        if (rating != null) {
            Double starRating = item.getStarRating();
            // A null rating hides the bar instead of showing zero stars.
            if (starRating != null) {
                rating.setVisibility(View.VISIBLE);
                rating.setRating(starRating.floatValue());
            } else {
                rating.setVisibility(View.GONE);
            }
        }

        ArrayList<View> clickableViews = new ArrayList<>();
        // Each of these views is made non-clickable itself. The views collected in clickableViews
        // are then passed to fillContainer.
        adPanelInner.setClickable(false);
        icon.setClickable(false);
        title.setClickable(false);
        action.setClickable(false);
        choice.setClickable(false);
        choiceIcon.setClickable(false);
        if (sponsored != null) {
            sponsored.setClickable(false);
        }
        clickableViews.add(icon);
        clickableViews.add(title);
        clickableViews.add(action);
        if (desc != null) {
            clickableViews.add(desc);
        }
        // Either media or the large image joins the list, never both. media is used when it is
        // shown; otherwise the image is used if it is visible. & evaluates both operands, but with
        // booleans the result is the same as with &&.
        if (enabled2 & media != null && media.getVisibility() == View.VISIBLE) {
            media.setClickable(false);
            clickableViews.add(media);
        } else if (bigImage != null && bigImage.getVisibility() == View.VISIBLE) {
            bigImage.setClickable(false);
            clickableViews.add(bigImage);
        }
        choice.setClickable(false);
        choiceIcon.setClickable(false);
        if (sponsored != null) {
            clickableViews.add(sponsored);
        }
        if (price != null) {
            clickableViews.add(price);
        }
        if (store != null) {
            clickableViews.add(store);
        }
        if (rating != null) {
            clickableViews.add(rating);
        }
        item.fillContainer(adPanelInner, clickableViews);
    }
}
