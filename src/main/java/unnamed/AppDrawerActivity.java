/*
 * Wraps a subclass's content in a drawer layout whose left panel lists a menu that the subclass
 * fills in. Each setContentView overload installs the shared drawer shell layout. It then calls
 * setUpDrawerLayout, which puts the caller's view or layout into the content frame, builds the
 * menu through onCreateLeftMenu and binds it to the list through MenuAdapter. onPostCreate creates
 * the toggle only when a support action bar exists and registers the activity as drawer listener,
 * so drawer events and the home button route through that toggle. mCurrentSlideOffset tracks how
 * far the drawer is open, and the OnLeftDrawer hooks let subclasses react to opening and closing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorsaza.gphone.base.appdrawer.blBaseDrawerLayout;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.base.widget.blTintImageView;
import com.lorsaza.gphone.bfont.R;

public abstract class AppDrawerActivity extends blBaseGgFrgWnd implements
        DrawerLayout.DrawerListener {
    /**
     * Assigned in setUpDrawerLayout; onPostCreate and onBackPressed use it without a null check,
     * so one of the setContentView overloads must run first.
     */
    public blBaseDrawerLayout drawerLayout;
    public FrameLayout leftDrawer;
    /**
     * Stays null when no support action bar exists at onPostCreate. This class registers itself as
     * drawer listener only in the branch that creates it, which is why the listener callbacks
     * below use it without null checks.
     */
    public DrawerToggleHelper drawerToggle;

    public ListView menuList;
    public ViewGroup headerContainer;

    public ViewGroup footerContainer;
    /**
     * Copied into MenuAdapter when setUpDrawerLayout builds it, so it must be set before
     * setContentView; null leaves the row icons without a color filter.
     */
    public Integer tintColor;

    /**
     * Holds the left menu, or null when onCreateLeftMenu added no items, in which case the adapter
     * shows zero rows.
     */
    public MenuBuilder menu;

    public MenuAdapter menuAdapter;

    /**
     * Subclass hook, called from onDrawerClosed and from onPostCreate when the drawer starts out
     * closed.
     */
    public void OnLeftDrawerClosed(View drawerView) {
    }

    /**
     * Called to populate the left drawer menu.
     */
    public void onCreateLeftMenu(MenuBuilder menu, MenuInflater inflater) {
    }

    /**
     * Called when the left drawer has been opened.
     */
    public void OnLeftDrawerOpened(View drawerView) {
    }

    public void onLeftMenuItemSelected(MenuItem item) {
    }

    /**
     * Only forwards to the superclass; being final, subclasses cannot change it.
     */
    @Override
    @Deprecated
    public final boolean ShowTransparentNavigationBar(View vgFooter, View scrollView) {
        return super.ShowTransparentNavigationBar(vgFooter, scrollView);
    }

    /**
     * After the superclass handles the insets, and only when DeviceChecks.isAndroidQ() holds, sets
     * the list header's height to the top system-bar inset, plus one action bar height if the
     * header still holds a title view. For example, a 24-pixel inset and a 56-pixel action bar
     * give an 80-pixel header.
     */
    @Override
    public final void OnApplyWindowInsetsToRootView(View v,
                                                    WindowInsetsCompat insets) {
        super.OnApplyWindowInsetsToRootView(v, insets);
        if (DeviceChecks.isAndroidQ() && headerContainer != null) {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int h = systemBars.top;
            View titleView = ViewUtils.findViewByIdOrNull(headerContainer, R.id.apdw_header_title);
            if (titleView != null)
                h += ActionBarUtils.getActionBarHeight(this);
            headerContainer.getLayoutParams().height = h;
        }
    }

    /**
     * Back first closes an open left drawer and is consumed there; only with the drawer closed
     * does it reach the superclass.
     */
    @Override
    public final void onBackPressed() {
        // If the drawer is open, back will close it
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            if (drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.closeDrawer(leftDrawer);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
            drawerToggle.syncState();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The toggle is informed before the subclass hook runs.
        drawerToggle.onDrawerClosed(drawerView);
        OnLeftDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        drawerToggle.onDrawerOpened(drawerView);
        OnLeftDrawerOpened(drawerView);
        drawerLayout.requestFocus();
    }

    /**
     * With a toggle present, a disabled drawer layout makes this return false for every item
     * without passing it to the superclass. The home button opens or closes the left drawer only
     * while the drawer indicator is enabled. Without a toggle, all items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null) {
            int itemId = item.getItemId();
            if (!drawerLayout.isEnabled()) {
                return false;
            }
            if (itemId == android.R.id.home && drawerToggle.isDrawerIndicatorEnabled()) {
                // isDrawerVisible is true for any partial slide as well, so a half-open drawer is
                // closed rather than opened.
                if (drawerLayout.isDrawerVisible(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                } else {
                    drawerLayout.openDrawer(leftDrawer);
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate and onRestoreInstanceState, so the drawer's restored open state is
     * already known here.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Without a support action bar neither the toggle nor this activity's drawer listener
            // is set up here.
            drawerToggle = new DrawerToggleHelper(this, this, drawerLayout);
            drawerLayout.addDrawerListener(this);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Synchronize the DrawerToggle indicator state after
        // onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }

        // Configure the initial screen
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            // The offset and the matching subclass hook are set from the restored state. A drawer
            // restored open counts as offset 1, so onDrawerStateChanged does not treat it as
            // starting from closed.
            mCurrentSlideOffset = 1;
            OnLeftDrawerOpened(leftDrawer);
            drawerLayout.requestFocus();
            Window wnd = getWindow();
            if (wnd != null) {
                try {
                    wnd.getStatusBarColor();
                } catch (Throwable e) {
                }
            }
        } else {
            mCurrentSlideOffset = 0;
            OnLeftDrawerClosed(leftDrawer);
        }
    }

    /**
     * Every overload installs the drawer shell layout first, so the caller's content lands in its
     * content frame instead of replacing the drawer.
     */
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(R.layout.apdw_appdrawer_wnd);
        setUpDrawerLayout(null, layoutResID, null);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.apdw_appdrawer_wnd);
        // Passing layout id 0 is harmless because setUpDrawerLayout inflates a layout only when
        // view is null.
        setUpDrawerLayout(view, 0, null);
    }

    @SuppressLint("InflateParams")
    @Override
    public final void setContentView(View view,
                                     android.view.ViewGroup.LayoutParams params) {
        super.setContentView(R.layout.apdw_appdrawer_wnd);
        setUpDrawerLayout(view, 0, params);
    }

    /**
     * Last reported slide offset, from 0 when closed to 1 when open; onDrawerStateChanged reads it
     * to spot a drag or settle that starts from fully closed.
     */
    public float mCurrentSlideOffset;

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        mCurrentSlideOffset = slideOffset;
        drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        // Only a drag or settle that begins at offset exactly 0 enters this block; for example,
        // after a slide to 0.4 the offset is no longer 0 and the block is skipped.
        if (0 == mCurrentSlideOffset) {
            if (newState == DrawerLayout.STATE_SETTLING
                    || newState == DrawerLayout.STATE_DRAGGING) {
                Window wnd = getWindow();
                if (wnd != null) {
                    try {
                        wnd.getStatusBarColor();
                    } catch (Throwable e) {
                    }
                }
            }
        }
        // The toggle receives every state change, whatever the offset.
        drawerToggle.onDrawerStateChanged(newState);
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the lookups. divider and
     * indicator may be null because they are looked up with findViewByIdOrNull, while title and
     * icon are required.
     */
    public static final class MenuViewHolder {
        public View divider;
        public ImageView indicator;
        public TextView title;
        public blTintImageView icon;
    }

    /**
     * Shows each item of a menu as one list row, with items whose id is 0 drawn as category
     * headings. The inflater and tint color are captured from the activity at construction.
     */
    public static final class MenuAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public final Integer tintColor;
        public final Menu menu;

        public MenuAdapter(AppDrawerActivity activity, MenuBuilder menu) {
            this.menu = menu;
            this.inflater = activity.getLayoutInflater();
            this.tintColor = activity.tintColor;
        }

        @Override
        public final int getCount() {
            // A null menu, as set when onCreateLeftMenu adds nothing, yields an empty list.
            if (menu == null) return 0;
            return menu.size();
        }

        @Override
        public final MenuItem getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (menu == null || (position < 0 || position >= getCount())) return null;
            return menu.getItem(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final boolean areAllItemsEnabled() {
            // Returning false makes ListView ask isEnabled for each row, so category and hidden
            // rows can be unclickable.
            return false;
        }

        @Override
        public final boolean isEnabled(int position) {
            final MenuItem item = getItem(position);
            // A row is clickable only if its item exists, is visible and enabled, and has a
            // nonzero id, so category rows (id 0) never react to taps.
            return (item != null && item.isVisible() && item.isEnabled() && (getItem(position) == null || getItem(position).getItemId() != 0));
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            final MenuItem selItem = getItem(position);
            boolean isCategory = ((selItem != null) && (selItem.getItemId() == 0));

            // Drop a recycled view whose layout kind does not match this row
            if (view != null) {
                View findViewById = view.findViewById(R.id.apdw_menurowindicator);
                // A recycled view is kept only if it has the indicator view and this row is a
                // plain item, or lacks it and this row is a category; otherwise a fresh view is
                // inflated below.
                if (((null != findViewById)) ? isCategory : (!isCategory)) {
                    view = null;
                }
            }

            final MenuViewHolder holder;
            if (view == null) {
                final int layout = isCategory ? R.layout.apdw_menu_category_item
                        : R.layout.apdw_menu_item;
                // attachToRoot is false because the ListView attaches the returned row itself.
                view = inflater.inflate(layout, parent, false);
                holder = new MenuViewHolder();
                holder.divider = ViewUtils.findViewByIdOrNull(view, R.id.apdw_menurowdivider);
                holder.indicator = (ImageView) ViewUtils.findViewByIdOrNull(view, R.id.apdw_menurowindicator);
                holder.title = (TextView) ViewUtils.requireViewById(view, R.id.apdw_menurowtitle);
                holder.icon = (blTintImageView) ViewUtils.requireViewById(view, R.id.apdw_menurowicon);
                view.setTag(holder);
            } else {
                holder = (MenuViewHolder) view.getTag();
            }

            final MenuItem item = getItem(position);
            // getItem gives null only for a null menu or an out-of-range position.
            if (item == null) {
                return null;
            }
            Integer tc = this.tintColor;
            if (isCategory) {
                if (holder.divider != null) {
                    // The first row's divider is INVISIBLE rather than GONE, so the row keeps its
                    // height with no line above the first heading.
                    holder.divider.setVisibility(position == 0 ? View.INVISIBLE
                            : View.VISIBLE);
                }
                Drawable menuIcon = item.getIcon();
                if (menuIcon == null) {
                    holder.icon.setVisibility(View.INVISIBLE);
                } else {
                    if (tc != null) {
                        // The single-color ColorStateList is stored in the icon's tint field and
                        // also applied as a color filter resolved for the icon's current drawable
                        // state.
                        holder.icon.setColorFilter((holder.icon.tint = ColorStateList.valueOf(tc))
                                .getColorForState(holder.icon.getDrawableState(), 0));
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(menuIcon);
                }
                holder.title.setText(item.getTitle());
                holder.title.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                // Hidden items collapse to GONE so they take no space in the list.
                if (!item.isVisible()) {
                    view.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                }
            } else {
                boolean isEnabled = isEnabled(position);
                if (holder.indicator != null) {
                    // A blTintImageView indicator shows the checked state as image alpha, 255 when
                    // checked and 48 otherwise; other image views switch between the on and off
                    // drawables.
                    if (item.isCheckable()) {
                        if (holder.indicator instanceof blTintImageView){
                            holder.indicator.setImageAlpha(item.isChecked() ? 255 : 48);
                        } else {
                            holder.indicator.setImageResource(item.isChecked() ? R.drawable.apdw_active_menuitem_on
                                    : R.drawable.apdw_active_menuitem_off);
                        }
                        holder.indicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.indicator.setVisibility(View.INVISIBLE);
                    }
                }
                if (tc != null) {
                    holder.icon.setColorFilter((holder.icon.tint = ColorStateList.valueOf(tc))
                            .getColorForState(holder.icon.getDrawableState(), 0));
                }
                // Items without an icon get a default drawable. Any Throwable while setting the
                // icon is ignored, leaving whatever image the view already had.
                try {
                    Drawable menuIcon = item.getIcon();
                    if (menuIcon == null) {
                        holder.icon.setImageResource(R.drawable.apdw_defaultmenuitem_icon_dark);
                    } else {
                        holder.icon.setImageDrawable(menuIcon);
                    }
                } catch (Throwable e) {
                }
                // Disabled items are dimmed to alpha 80 of 255 rather than hidden.
                holder.icon.setImageAlpha(isEnabled ? 255 : 80);
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setText(item.getTitle());
                holder.title.setEnabled(isEnabled);
                holder.title.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                if (!item.isVisible()) {
                    view.setVisibility(View.GONE);
                    holder.indicator.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    /**
     * Expects the drawer shell layout to be the content view already, since it looks up the
     * drawer, left panel, list and content frame by id. It adds the caller's view, with params
     * when given, or inflates layout into the content frame. Afterwards it builds the left menu,
     * attaches a header view to the list and binds the adapter and click listener.
     */
    public final void setUpDrawerLayout(View view, int layout,
                                        android.view.ViewGroup.LayoutParams params) {
        drawerLayout = (blBaseDrawerLayout) requireView(R.id.apdw_drawer_top);
        leftDrawer = (FrameLayout) requireView(R.id.apdw_left_drawer);
        menuList = (ListView) requireView(R.id.apdw_menu_container);
        ViewGroup vgFixedHeader = (ViewGroup) requireView(R.id.apdw_fixed_header);
        footerContainer = (ViewGroup) getView(R.id.apdw_fixed_footer);
        ViewGroup contentFrame = (FrameLayout) requireView(R.id.content_frame);

        if (view != null) {
            if (params != null) {
                contentFrame.addView(view, params);
            } else {
                contentFrame.addView(view);
            }
        } else {
            getLayoutInflater().inflate(layout, contentFrame);
        }

        // A fresh menu is built on each content setup and filled by the subclass hook using the
        // activity's menu inflater.
        menu = new MenuBuilder(this);
        MenuInflater inflater = GetActivityMenuInflater();
        this.onCreateLeftMenu(menu, inflater);
        // An empty menu becomes null so MenuAdapter reports zero rows.
        if (menu.size() == 0) {
            menu = null;
        }
        MenuBuilder main = menu;

        headerContainer = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.apdw_drawer_header, menuList, false);
        // When the status bar is visible the header is emptied and made transparent so it serves
        // only as a spacer. Removing its children also removes any title view, so
        // OnApplyWindowInsetsToRootView then sizes it by the top inset alone. On API 28 and lower
        // its height is set to the status bar height here.
        if ((headerContainer != null) && SystemBarHelper.isStatusBarVisible(this)) {
            headerContainer.removeAllViews();
            headerContainer.setBackgroundColor(0);
            if (Build.VERSION.SDK_INT <= 28) {
                headerContainer.getLayoutParams().height = SystemBarHelper.getStatusBarHeight(this);
            }
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.requestLayout();
        }
        // As a list header, it takes position 0 in the positions ListView reports to the click
        // listener, ahead of the menu rows.
        menuList.addHeaderView(headerContainer);

        // The adapter gets the same menu, possibly null, plus the current tintColor.
        menuList.setAdapter(menuAdapter = new MenuAdapter(this, main));
        menuList.setOnItemClickListener(new MenuItemClickListener(this));
    }
}
