/*
 * Builds a list view with a fast-scroll helper and adds a hidden text view to the superclass
 * layout. The first onCreateListView call looks up AbsListView's private fast-scroller field by
 * reflection. It keeps the result in a static of FastScrollFixer that later list views share.
 * onActivityResult remembers the last request code, and onDestroyView resets it to -1.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.AccessibleObject;

/**
 * List fragment whose list view gets a fast scroll helper.
 */
public class FastScrollListFragment extends BaseFragment {
    /**
     * -1 means no activity result has arrived since the view was last destroyed.
     */
    public int requestCode = -1;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a hidden text view below the container of the layout built by the superclass.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // id of the container view in the layout built by the superclass
        View refView = root.findViewById(16711682);
        // If the container is missing or is not a LinearLayout, the root is returned unchanged.
        if (refView instanceof LinearLayout) {
            final FragmentActivity activity = getHostActivity();
            TextView noRatingText = new TextView(activity);
            noRatingText.setGravity(Gravity.CENTER);
            noRatingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only a top margin of 8 dp is set, spacing the text from the children above it.
            params.setMargins(0, DisplayUtils.dpToPx(8), 0, 0);
            ((LinearLayout) refView).addView(noRatingText, params);
            // Added as GONE, so it takes no space until it is made visible.
            noRatingText.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public final ListView onCreateListView() {
        final FragmentActivity activity = getHostActivity();
        FastScrollListView lv = new FastScrollListView(activity);
        // Each list view gets its own helper pointing back at it, while the reflected field is
        // shared.
        FastScrollFixer helper = new FastScrollFixer();
        helper.listView = lv;
        // the private fast scroller field of AbsListView is looked up only once
        if (!FastScrollFixer.initialized) {
            // The flag is set before the lookup, so a failed lookup is not retried by later list
            // views and the field stays null.
            FastScrollFixer.initialized = true;
            try {
                try {
                    (FastScrollFixer.fastScrollField = AbsListView.class.getDeclaredField("mFastScroller")).setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // Falls back to the name mFastScroll. On Android Q and newer it is read only
                    // when hidden API access can be unsealed; otherwise the field is left null.
                    try {
                        if (DeviceChecks.isAndroidQ()) {
                            if (HiddenApiAccess.canUnseal()) {
                                HiddenApiAccess.unseal();
                                FastScrollFixer.fastScrollField = AbsListView.class.getDeclaredField("mFastScroll");
                            } else {
                                FastScrollFixer.fastScrollField = null;
                            }
                        } else {
                            FastScrollFixer.fastScrollField = AbsListView.class.getDeclaredField("mFastScroll");
                        }
                        // Only a found field is made accessible; a null field skips this step.
                        AccessibleObject field = FastScrollFixer.fastScrollField;
                        if (field != null) {
                            field.setAccessible(true);
                        }
                    } catch (NoSuchFieldException e1) {
                        FastScrollFixer.fastScrollField = null;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        lv.fastScroll = helper;

        return lv;
    }

    @Override
    public final void onDestroyView() {
        // The request code is reset, so a code from a previous view does not carry over to the
        // next one.
        if (-1 != requestCode) {
            requestCode = -1;
        }
        destroyed = true;
    }
}
