/*
 * Abstract drawer activity that themes itself before creation, builds a colored drawer header with
 * a readable title, and can place an ad panel fragment in the drawer footer. SetSupportActionBar
 * does the header and footer setup after the toolbar overload runs, and stores any panel it
 * creates in adFragment. The left-drawer open and close callbacks then show or hide that panel's
 * root view, so the panel is visible only while the drawer is open. onResumeFragments refreshes
 * the default title each time fragments resume.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;

import java.util.Random;

public abstract class BaseDrawerActivity extends AppDrawerActivity {

    /**
     * Set only when SetSupportActionBar adds the footer panel. It stays null otherwise, and the
     * drawer callbacks check for that.
     */
    public AdPanelFragment adFragment;

    @Override
    public void OnLeftDrawerClosed(View v) {
        super.OnLeftDrawerClosed(v);
        AdPanelFragment adFragment = this.adFragment;
        // The fragment and its rootView are both null-checked, so the callback does nothing before
        // the panel and its view exist.
        if (adFragment != null) {
            View rootView = adFragment.rootView;
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnLeftDrawerOpened(View v) {
        super.OnLeftDrawerOpened(v);
        AdPanelFragment adFragment = this.adFragment;
        if (adFragment != null) {
            View rootView = adFragment.rootView;
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void SetSupportActionBar(int toolbarId) {
        // The toolbar overload runs first, and only then is the action bar read and given its
        // home-as-up settings.
        SetSupportActionBar(toolbarId, false, 0);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        int statusBarColor = ColorUtils.getStatusBarColor(this);
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout != null) {
            drawerLayout.setStatusBarBackgroundColor(statusBarColor);
        }
        int color;
        // With system colors enabled, the header uses the theme's action bar background attribute,
        // falling back to the primary color. Otherwise it uses the accent color.
        if (PrefWnd.isSystemColorsEnabled(this)) {
            color = ColorUtils.resolveColor(this, R.attr.gabActionBarBackground,
                    CommonUtils.getPrimaryColor(this));
        } else {
            color = CommonUtils.getAccentColor(this);
        }
        final Random random = CoreApp.random;
        final String title = ((CoreApp) BaseApplication.getInstance()).getAppTitle(true);
        ViewGroup headerContainer = this.headerContainer;
        if (headerContainer != null) {
            headerContainer.removeAllViews();
            if (title != null) {
                getLayoutInflater().inflate(R.layout.apdw_drawer_header_title, headerContainer, true);
                TextView tv = (TextView) ViewUtils.findViewByIdOrNull(headerContainer, R.id.apdw_header_title);
                tv.setText(title);
                // lightBg picks between the two text colors chosen below, so the title contrasts
                // with the header color.
                boolean lightBg = ChannelResult2.isLight(color);
                ColorStateList primaryCsl = ColorUtils.resolveColorStateList(this, android.R.attr.textColorPrimary);
                ColorStateList primaryInverseCsl = ColorUtils.resolveColorStateList(this,
                        android.R.attr.textColorPrimaryInverse);
                ColorStateList idealPrimary, idealPrimaryInverse;
                // If the theme lacks either text color, fixed white and black resources are used
                // instead. idealPrimary becomes the black one and idealPrimaryInverse the white
                // one.
                if (primaryCsl == null || primaryInverseCsl == null) {
                    primaryCsl = ColorStateList.valueOf(ContextCompat.getColor(this,
                            R.color.bl_material_white_1000));
                    primaryInverseCsl = ColorStateList.valueOf(ContextCompat.getColor(this,
                            R.color.bl_material_black_1000));
                    idealPrimary = primaryInverseCsl;
                    idealPrimaryInverse = primaryCsl;
                } else {
                    // idealPrimary is the theme's primary text color if that color is light, and
                    // its inverse otherwise. idealPrimaryInverse takes the remaining one.
                    boolean primaryIsLight = ChannelResult2.isLight(primaryCsl.getDefaultColor());
                    if (primaryIsLight) {
                        idealPrimary = primaryCsl;
                        idealPrimaryInverse = primaryInverseCsl;
                    } else {
                        idealPrimary = primaryInverseCsl;
                        idealPrimaryInverse = primaryCsl;
                    }
                }
                if (lightBg) {
                    tv.setTextColor(idealPrimaryInverse);
                } else {
                    tv.setTextColor(idealPrimary);
                }
            }

            headerContainer.setBackgroundColor(color);
            // The 1dp elevation is applied only when the header color has some alpha. A fully
            // transparent header keeps its current elevation.
            if (Color.alpha(color) > 0) {
                ViewCompat.setElevation(headerContainer,
                        ActivityHelper.dpToPx(1));
            }
            // Up to API 28 the header height is set explicitly to the action bar height, plus the
            // status bar height when that bar is visible. For example, 168 px plus 72 px gives 240
            // px. The requestLayout below applies the change.
            if (Build.VERSION.SDK_INT <= 28) {
                ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
                lp.height = ActionBarUtils.getActionBarHeight(this);
                if (SystemBarHelper.isStatusBarVisible(this)) {
                    lp.height += SystemBarHelper.getStatusBarHeight(this);
                }
            }
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.requestLayout();
        }

        // The panel is added only when the resource flag is set, native ads are enabled, and the
        // stored app_use_count is at least 10. A missing count reads as 0, so early launches get
        // no panel.
        if (getResources().getBoolean(R.bool.show_house_ad_on_drawer)
                && AdManagerImpl.isNativeAdsEnabled(this)
                && PreferenceManager.getDefaultSharedPreferences(this).getInt("app_use_count", 0) >= 10) {
            View containerView = footerContainer;
            // footerContainer is used without a null check, so this path requires the layout to
            // provide it.
            containerView.setVisibility(View.VISIBLE);
            int containerId = containerView.getId();
            AdPanelFragment fragment = new AdPanelFragment();
            Bundle args = new Bundle();
            args.putString("src", "DrawerAd");
            args.putString("app", "BigFont");
            args.putInt("bgi", 0);
            args.putInt("bgc", 6381921);
            fragment.setArguments(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace removes any panel already in the container, so repeated calls leave one
            // panel there, and the newest becomes adFragment.
            ft.replace(containerId, fragment);
            FragmentUtils.commitTransaction(this, ft);
            this.adFragment = fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the transparent status bar are set before super.onCreate, so they are in
        // place when the superclass creation runs.
        setTheme(AdArgs.getThemeResId(this));
        SystemBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        BaseFragmentActivity.refreshDefaultTitle(this);
    }
}
