/*
 * Base activity that fills the left drawer menu and routes its selections to the font size,
 * display size, font weight, preferences, share, more-apps and help screens. The menu item for the
 * current subclass is shown as checked. Display size needs Android N or newer and font weight
 * needs S or newer; below those levels the items are hidden and selecting them does nothing.
 * onCreate also sets the accent tint and subscribes an UpdateObserver to the in-app update view
 * model's install state.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.lorsaza.gphone.bfont.AboutWnd;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.SetDisplaySizeWnd;
import com.lorsaza.gphone.bfont.SetFont2Wnd;
import com.lorsaza.gphone.bfont.SetFontWeightWnd;

public abstract class FontMenuActivity extends BaseDrawerActivity {

    /**
     * Fixed request code 401; the share action below uses 400.
     */
    public final int OnGetRequestCodeForStartInAppUpdateActivity() {
        return 401;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public FontMenuActivity() {
        // The requester is created during construction, before onCreate runs, and is not kept in a
        // field here.
        new PostNotificationPermissionRequester(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the setting is already in place when the base class
        // creates itself.
        SetTopWnd(true);
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, from this activity's context.
        tintColor = CommonUtils.getAccentColor(this);
        InAppUpdater.UpdateCallback callback = new InAppUpdater.UpdateCallback() {};
        InAppUpdater.UpdateViewModel manager = InAppUpdater.UpdateViewModel.getViewModel(this);
        manager.updateType = 1;
        UpdateObserver observer = new UpdateObserver(this);
        // The activity is passed as lifecycle owner, so the observer is tied to this activity's
        // lifecycle.
        manager.installState.observe(this, observer);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final void onCreateLeftMenu(MenuBuilder menu, MenuInflater inflater) {
        // Inflation must come first; every findItem below looks up items from this menu.
        inflater.inflate(R.menu.sliding_drawer_wnd, menu);

        // Each lookup is null-checked, so a menu resource without the item is skipped rather than
        // failing.
        MenuItem mi = menu.findItem(R.id.menu_font_size);
        if (null != mi) {
            if (this instanceof SetFont2Wnd) {
                mi.setChecked(true);
            }
        }

        mi = menu.findItem(R.id.menu_display_size);
        if (null != mi) {
            // triggers the class's static initialization
            String tag = SetDisplaySizeWnd.KEY_SAVED_TAG;
            // The version check matches the one in onLeftMenuItemSelected. Below N the item is
            // hidden, and a selection of it would do nothing anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (this instanceof SetDisplaySizeWnd) {
                    mi.setChecked(true);
                }
            } else {
                mi.setVisible(false);
            }
        }

        mi = menu.findItem(R.id.menu_font_weight);
        if (null != mi) {
            // triggers the class's static initialization
            String tag = SetFontWeightWnd.STATE_FONT_WEIGHT_KEY;
            // Same pattern as display size, but the threshold is Android S.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (this instanceof SetFontWeightWnd) {
                    mi.setChecked(true);
                }
            } else {
                mi.setVisible(false);
            }
        }
    }

    @Override
    public final void onLeftMenuItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Items are matched by id. An id not listed here is ignored.
        if (itemId == R.id.menu_font_size) {
            SetFont2Wnd.launch(this, 0, false);
        } else if (itemId == R.id.menu_display_size) {
            // triggers the class's static initialization
            String tag = SetDisplaySizeWnd.KEY_SAVED_TAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent it = new Intent(this, SetDisplaySizeWnd.class);
                // CLEAR_TOP finishes any activities above an existing instance of the target in
                // the task, instead of stacking more of them.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        } else if (itemId == R.id.menu_font_weight) {
            // triggers the class's static initialization
            String tag = SetFontWeightWnd.STATE_FONT_WEIGHT_KEY;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Intent it = new Intent(this, SetFontWeightWnd.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        } else if (itemId == R.id.menu_pref) {
            String tag = PrefWnd.COMPONENT_EXTRA;
            final Intent it = new Intent(this, PrefWnd.class);
            // Pass ourself as extra, which is type ComponentName.
            final ComponentName comp = new ComponentName(this, getClass());
            it.putExtra(PrefWnd.COMPONENT_EXTRA, comp);
            startActivity(it);
        } else if (itemId == R.id.menu_share_app) {
            // Passes request code 400, unlike the 401 returned above.
            ConfigManager.shareApp(this, 400);
        } else if (itemId == R.id.menu_more_apps) {
            // triggers the class's static initialization
            String tag = PrefWnd.COMPONENT_EXTRA;
            StoreLinkHelper.openMoreApps(this);
        } else if (itemId == R.id.menu_help) {
            AboutWnd.start(this, 0, -1);
        }
    }
}
