/*
 * Declares what a native ad offers: headline, body, price and store text, image and icon loading
 * into views, attaching to or filling a container with clickable views, visibility and enabled
 * state, a star rating, and release through Destroy.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public interface NativeAd {
    boolean hasMedia();
    void setEnabled(final boolean enabled);
    boolean hasImage();
    String getBody();
    String getHeadline();
    String getCallToAction();
    void attachTo(final ViewGroup adContainer);
    String getPrice();
    String getStore();
    void fillContainer(final ViewGroup adContainer, final ArrayList clickableViews);
    String getSummary(final Context context);
    void Destroy();
    boolean isVisible();
    void loadImage(final ImageView image);
    void loadIcon(final ImageView icon);
    Double getStarRating();
}
