/*
 * Builds a panel with a title, a large header image and up to two ad cards, all filled from one
 * AdContent. onCreate must run before onCreateView. It reads the "src" and "app" arguments used in
 * click logs and creates the AdContent that onCreateView draws items from. onCreateView inflates
 * the layout and styles the header image from the "bgi" and "bgc" arguments. It binds the first
 * item to the first card, then looks for a different item for the second card.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaza.gphone.bfont.R;

public class AdPanelFragment extends BaseViewHolder implements View.OnClickListener {
    public AdContent adRequester;
    public ImageView bigImage;
    public String appName, sourceName;
    public TextView panelTitle;
    public View rootView;

    @Override
    public final void onClick(View view) {
        // Only clicks on the header image (id big) are logged, and onCreateView sets this listener
        // only on that view.
        if (view.getId() == R.id.big) {
            AdContent.logClick(getHostContext(), sourceName, appName, "big_image", null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The defaults apply only when there are no arguments. A Bundle that lacks the "src" or
        // "app" key sets that field to null, since getString returns null for an absent key.
        this.sourceName = "unknown_source";
        this.appName = "unknown_app";
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.sourceName = arguments.getString("src");
            this.appName = arguments.getString("app");
        }
        this.adRequester = new AdContent(getHostContext());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.had_list_items_panel, container, false);
        this.panelTitle = (TextView) ViewUtils.findViewByIdOrNull(rootView, R.id.panel_title);
        this.bigImage = (ImageView) ViewUtils.findViewByIdOrNull(rootView, R.id.big);
        this.panelTitle.setText(R.string.bl_recommend_you);
        int bgi = 0, bgc = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            bgi = arguments.getInt("bgi");
            bgc = arguments.getInt("bgc");
        }
        // The image resource takes precedence over the colour, so with both set only the image is
        // applied. Zero means unset for both, so a colour value of 0 (fully transparent) is never
        // applied.
        if (bgi != 0) {
            bigImage.setImageResource(bgi);
        } else if (bgc != 0) {
            bigImage.setBackgroundColor(bgc);
        }
        bigImage.setOnClickListener(this);
        getHostContext();
        View panel = ViewUtils.findViewByIdOrNull(rootView, R.id.ad_card1);
        AdContent.AdItem item1 = adRequester.nextItem();
        new NativeAdBinder(panel, sourceName, appName).bind(item1, adRequester);

        // try up to five more times to get an item different from the first one
        View panel2 = ViewUtils.findViewByIdOrNull(rootView, R.id.ad_card2);
        AdContent.AdItem item2 = adRequester.nextItem();
        // At most five extra draws follow the first, six in all for the second card, and sameness
        // is decided by equals. For example, if the draws give A, then A, then B, item2 ends as B
        // after one retry. If every draw equals item1, the second card is hidden instead of
        // showing a duplicate.
        for (int i = 0; item2.equals(item1) && i < 5; i++) {
            item2 = adRequester.nextItem();
        }
        if (item2.equals(item1)) {
            panel2.setVisibility(View.GONE);
        } else {
            new NativeAdBinder(panel2, sourceName, appName).bind(item2, adRequester);
        }
        return rootView;
    }
}
