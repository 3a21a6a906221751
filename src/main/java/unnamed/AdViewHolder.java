/*
 * Holds references to an ad's title text, icon image and container view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class AdViewHolder
{
    public TextView title;
    public ImageView icon;
    public View container;
}
