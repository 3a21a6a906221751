/*
 * Provides an abstract AppCompat activity base that tracks lifecycle state, manages an ad host,
 * builds toolbar menus and places content under transparent system bars. Lifecycle overrides
 * update flags such as visibility, destruction, saved state and resume counts, which the public
 * query methods and CanPost read. Subclasses supply CreateAdManager, which onCreate calls once;
 * onPause, onResume and onDestroy then pause, resume and destroy that host. Main-thread tasks pass
 * through a Handler that drops new work once the window is invalid and is cleared in onDestroy.
 * Views registered by ShowTransparentNavigationBar get their padding from window insets through a
 * listener installed on the first onResumeFragments.
 */
package com.lorsaza.gphone.base.gab.wnd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Space;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ThemedSpinnerAdapter;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;

import com.lorsaza.gphone.bfont.R;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.ActionBarToolbar;
import unnamed.ActivityHelper;
import unnamed.ActivityHelper2;
import unnamed.ActivityPoster;
import unnamed.AdHost;
import unnamed.Availability;
import unnamed.BaseActivity2;
import unnamed.BaseAdActivity;
import unnamed.BaseApplication;
import unnamed.ColorUtils;
import unnamed.Crouton;
import unnamed.DeviceChecks;
import unnamed.LocaleManager;
import unnamed.NavigationBarUtils;
import unnamed.SystemBarHelper;
import unnamed.Task2;
import unnamed.TaskQueueHandler;
import unnamed.SharedElementCallbackStub;

@Keep
public abstract class blBaseGgFrgWnd extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, ActivityPoster
{
	public static final int NONE;

	static
	{
		NONE = 0;
	}

	/**
	 * Pairs a view with the side of the screen that gets system bar space, and records that side's
	 * padding at construction so insets are always added to the original value rather than to
	 * padding already increased.
	 */
	public static final class ExtraSpace
	{
		public final View view;
		public final boolean bUsePadding;

		// top or bottom
		public final boolean bIsTop;

		public final int nOrigSpace;

		public ExtraSpace(@NonNull View view, boolean bIsTop)
		{
			this.view = view;
			// Every instance built through this constructor uses padding.
			bUsePadding = true;
			this.bIsTop = bIsTop;

			if(bIsTop)
				nOrigSpace = view.getPaddingTop();
			else
				nOrigSpace = view.getPaddingBottom();
		}
	}

	/**
	 * The footer is added as not selectable and footer dividers are turned off, so the list shows
	 * only a blank gap of the footer's height.
	 */
	public static void AddFooterViewForFab(@NonNull Context ctx, @NonNull ListView lv)
	{
		View footerView = CreateFooterViewForFab(ctx);
		lv.addFooterView(footerView, null, false);
		lv.setFooterDividersEnabled(false);
	}

	public static void CleanupMemLeaksWhenOnDestroy(@NonNull Activity activity)
	{
		BaseActivity2.fixPreOreoWindow();
	}

	@NonNull
	public static View CreateFooterViewForFab(@NonNull Context ctx)
	{
		Space v = new Space(ctx);
		// Adding 0.5 before the int cast rounds to the nearest pixel: a dimension of 71.6 px gives
		// 72.1, which is cast to 72.
		final float fZ = ctx.getResources().getDimension(R.dimen.bl_footer_h_for_fab) + 0.5f;
		v.setMinimumHeight((int)fZ);

		return v;
	}

	/**
	 * Null counts as invalid. A context that is this class, or that unwraps to it, is checked with
	 * _IsWndInvalid; any other context is passed to BaseAdActivity.IsWndInvalid.
	 */
	public static boolean IsWndInvalid(@Nullable Context ctx)
	{
		if(ctx == null)
			return true;

		if(ctx instanceof blBaseGgFrgWnd)
			return _IsWndInvalid((blBaseGgFrgWnd)ctx);
		else
		{
			// Make ContextThemeWrapper work
			Context bctx = BaseAdActivity.unwrapContext(ctx);
			if(bctx instanceof blBaseGgFrgWnd)
				return _IsWndInvalid((blBaseGgFrgWnd)bctx);
		}

		return BaseAdActivity.IsWndInvalid(ctx);
	}

	public static boolean PreOnOptionsItemSelected(@NonNull Activity activity, @NonNull MenuItem mi)
	{
		// The home (up) item finishes the activity after any running transition;
		// onOptionsItemSelected reaches this only when _HandleNavigationUp did not handle the
		// item.
		if(mi.getItemId() == android.R.id.home)
		{
			ActivityCompat.finishAfterTransition(activity);
			return true;
		}

		return false;
	}

	public static void PreOnSaveInstanceState(@NonNull Bundle outState)
	{
		// Puts one fixed string pair into every saved state bundle, so outState always holds at
		// least that entry before the superclass writes its own.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	}

	/**
	 * Inflates the layout as the action bar's custom view and sets the gravity on whichever
	 * ActionBar LayoutParams type it has; other LayoutParams types are left unchanged.
	 */
	public static View SetActionBarCustomView(@NonNull ActionBar ab, int view, int gravity)
	{
		ab.setCustomView(view);
		View ctrl = ab.getCustomView();

		ViewGroup.LayoutParams lp = ctrl.getLayoutParams();
		if(lp instanceof ActionBar.LayoutParams)
			((ActionBar.LayoutParams)lp).gravity = gravity;
		else if(lp instanceof android.app.ActionBar.LayoutParams)
			((android.app.ActionBar.LayoutParams)lp).gravity = gravity;

		return ctrl;
	}

	public static void SetDefaultNightMode()
	{
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}
	
	@Deprecated
	public static void SetDefaultNightMode(boolean bNightMode)
	{
		AppCompatDelegate.setDefaultNightMode(bNightMode ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : 0);
	}

	/**
	 * Handles home by starting the parent activity declared for this one. With no parent intent,
	 * or when any exception is thrown, it returns false and the caller falls back to
	 * PreOnOptionsItemSelected, which simply finishes.
	 */
	private boolean _HandleNavigationUp(MenuItem mi)
	{
	    if(mi.getItemId() == android.R.id.home)
		{
			try
			{
				Intent intent = NavUtils.getParentActivityIntent(this);
				if(intent != null)
				{
					// When the parent must be in a new task, the parent's own parent chain is
					// rebuilt first; the component is resolved through the package manager when
					// the intent names none, and the chain is skipped when it still cannot be
					// resolved.
					if(NavUtils.shouldUpRecreateTask(this, intent))
					{
						TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
						ComponentName componentName = intent.getComponent();
						if(componentName == null)
							componentName = intent.resolveActivity(getPackageManager());
						if(componentName != null)
							taskStackBuilder.addParentStack(componentName);
						taskStackBuilder.addNextIntent(intent);
						taskStackBuilder.startActivities();
					}
					else
					{
						// CLEAR_TOP brings an existing parent instance forward and removes the
						// activities above it, and finish then closes this one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}

					return true;
				}
			}
			catch(Exception ex)
			{}
		}

	    return false;
	}

	private static boolean _IsWndInvalid(@NonNull blBaseGgFrgWnd wnd)
	{
		// A window counts as invalid once it is finishing, destroyed, or has no Window.
		if(wnd.isFinishing() || (wnd.getWindow() == null) || wnd.isDestroyed())
			return true;
		return false;
	}

	private AdHost m_mgrAd;
	private int m_nResumeCalledCount;

	private int m_nResumeFragmentsCalledCount;
	private boolean m_bVisible;
	private boolean m_bDestroyed;
	private boolean m_bIsInstanceStateSaved;
	private Toolbar m_tbTop;
	private ActionBarToolbar m_tbSplit;
	private boolean m_bIsTopWnd;

	private int m_nThemeResId;

	private ActionMode m_oActionMode;
	private boolean m_bOnEnterAnimationCompleteCalled;

	/**
	 * -1 marks that no activity result is waiting to be delivered to onActivityResultFragments.
	 */
	private int m_nLastActivityResultRequestCode = -1;
	private int m_nLastActivityResultResultCode;
	private Intent m_itLastActivityResultIntentData;
	/**
	 * Bound to the main looper, so Post and PostDelayed always run tasks on the UI thread whatever
	 * thread calls them.
	 */
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	private boolean m_bDisableBackPressCloseWnd = false;
	private boolean m_bOnCreateOptionsMenuCalled;

    private boolean m_bIsWndReCreated;
	private MenuInflater m_mi;

	/**
	 * Views whose top or bottom space comes from window insets; filled by
	 * ShowTransparentNavigationBar and read on each insets pass.
	 */
	private final ArrayList<ExtraSpace> m_oAddExtraSpaces = new ArrayList<>();

	@Nullable
	private OnBackPressedCallback m_cbOnBackPressed;

	public OnBackPressedCallback AddOnBackPressedCallback(Availability vb) {
		return ActivityHelper2.addBackCallback(this, true, vb);
	}

	public OnBackPressedCallback AddOnBackPressedCallback(boolean enabled, Availability vb) {
		return ActivityHelper2.addBackCallback(this, enabled, vb);
	}

	/**
	 * The spinner is inflated with the toolbar as parent for its layout params but not attached,
	 * then added as the toolbar's last child.
	 */
	public Spinner AddSpinnerToToolBar(@NonNull Toolbar toolbar, @LayoutRes int layoutResId, ThemedSpinnerAdapter spinnerAdapter)
	{
		final Spinner spinner = (Spinner) LayoutInflater.from(toolbar.getContext()).inflate(layoutResId, toolbar, false);
		spinner.setAdapter(spinnerAdapter);
		toolbar.addView(spinner);
		return spinner;
	}

	public final boolean CanPost()
	{
		// Both checks are needed: m_bDestroyed is set only after super.onDestroy returns, while
		// IsWndInvalid also covers finishing and a missing window.
		return !IsDestroyed() && !IsWndInvalid();
	}

	/**
	 * Called once from onCreate; the result may be null, since every caller checks for null before
	 * use.
	 */
	public abstract AdHost CreateAdManager();
	
	public MenuInflater GetActivityMenuInflater() 
	{
		// Created lazily and then reused for every call.
		if(m_mi == null)
			m_mi = new MenuInflater(this);
		
		return m_mi;
	}
	
	public AdHost GetAdManager()
	{
		return m_mgrAd;
	}

	public Lifecycle.State GetCurrentLifecycleState() {
		return getLifecycle().getCurrentState();
	}

    public Toolbar GetMainToolbar()
    {
    	return m_tbTop;
    }

    public final int GetResumeCalledCount()
    {
		return m_nResumeCalledCount;
	}

	public final int GetResumeFragmentsCalledCount()
	{
		return m_nResumeFragmentsCalledCount;
	}

	public View GetRootView()
	{
		return BaseActivity2.findContentView(this);
	}

	public ActionBarToolbar GetSplitToolbar()
	{
		return m_tbSplit;
	}

	public int GetThemeResId()
	{
		return m_nThemeResId;
	}

	public final boolean HasVisibleTransparentNavigationBarAtBottom()
	{
		return SystemBarHelper.isNavigationBarHidden(this);
	}

	/**
	 * With a split toolbar, the collapsed menu goes into the given menu and the normal menu into
	 * the split toolbar's menu, which is returned. Without one, both resources are inflated into
	 * the given menu and null is returned. A resource id of 0 skips that menu.
	 */
	public Menu InflateMenu(final int nCollapsedResId, final int nNormalMenuResId, final Menu menu)
	{
		final MenuInflater mi = getMenuInflater();
		if(m_tbSplit != null)
		{
			if(nCollapsedResId != 0)
				mi.inflate(nCollapsedResId, menu);

			// Lets put more visible and enabled item to m_tbSplit to make better UI
			if(nNormalMenuResId != 0)
			{
				ActionBarToolbar atb = m_tbSplit;
				Menu menuSplit = atb.getMenu();
				// Cleared first so that repeated calls do not add the same items twice.
				menuSplit.clear();
				mi.inflate(nNormalMenuResId, menuSplit);

				int nToolbarW = 0;
				int nARCount = 0;
				int nIRCount = 0;
				int nCommonItemCount = 0;
				final int nSMenuSz = menuSplit.size();

				// Get split toolbar width
				final Point size = new Point();
				// The full display width is used as the split toolbar width.
				ActivityHelper.getDisplaySize(atb.getContext(), size);
				nToolbarW = size.x;

				// Count separated item by type: ActionAlways, ActionIfRoom, Common;
				for(int i = 0; i < nSMenuSz; ++i)
				{
					MenuItem item = menuSplit.getItem(i);
					if(!item.isVisible())
						continue;

					if(item instanceof MenuItemImpl)
					{
						final MenuItemImpl mii = (MenuItemImpl)item;

						// ALWAYS items are tested first, so an item flagged for both counts only
						// as ALWAYS.
						if(mii.requiresActionButton())
							nARCount++;
						else if(mii.requestsActionButton())
							nIRCount++;
						else
							nCommonItemCount++;
					}
				}

				// count how many item along with IF_ROOM
				int nMaxActionCount = (nToolbarW / ActivityHelper.dpToPx(56));
				if(nCommonItemCount > 0 || (nIRCount + nARCount) > nMaxActionCount)
					--nMaxActionCount;
				// IF_ROOM items are promoted to ALWAYS in menu order until the ALWAYS count
				// reaches the slot count; with 2 ALWAYS items and 5 slots, the first 3 visible
				// IF_ROOM items are promoted.
				if(nARCount < nMaxActionCount)
				{
					for(int i = 0; i < nSMenuSz; ++i)
					{
						MenuItem mi2 = menuSplit.getItem(i);
						if(mi2.isVisible())
						{
							final MenuItemImpl mii = (MenuItemImpl)mi2;
							if(mii.requestsActionButton())
							{
								mi2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

								++nARCount;
								if(nARCount >= nMaxActionCount)
									break;
							}
						}
					}
				}
			}

			return m_tbSplit.getMenu();
		}

		if(nCollapsedResId != 0)
			mi.inflate(nCollapsedResId, menu);

		if(nNormalMenuResId != 0)
			mi.inflate(nNormalMenuResId, menu);
		return null;
	}

	public void InflateMenu(int nCollapsedResId, Menu menu)
	{
		InflateMenu(nCollapsedResId, 0, menu);
	}

	/**
	 * The reference is set in onSupportActionModeStarted and cleared in
	 * onSupportActionModeFinished.
	 */
	public final boolean IsActionModeStarted()
	{
		return (m_oActionMode != null);
	}
	
	public boolean IsChangingConfigurations()
	{
		return isChangingConfigurations();
	}
	
	@Keep
	public boolean IsDestroyed()
	{
		return m_bDestroyed;
	}
	
	@Keep
	public boolean IsInstanceStateSaved()
	{
		return m_bIsInstanceStateSaved;
	}

	public final boolean IsOnCreateOptionsMenuCalled()
	{
		return m_bOnCreateOptionsMenuCalled;
	}
	
	public boolean IsOnEnterAnimationCompleteCalled()
	{
		return m_bOnEnterAnimationCompleteCalled;
	}
	
	// True when the window was created with a saved instance state
	public boolean IsReCreated()
	{
		return m_bIsWndReCreated;
	}
	
	public boolean IsStarted()
	{
		// True in both the STARTED and RESUMED lifecycle states.
		return GetCurrentLifecycleState().isAtLeast(Lifecycle.State.STARTED);
	}
	
	public boolean IsTopWnd()
	{
		return m_bIsTopWnd;
	}
	
	public boolean IsVisible()
	{
		return m_bVisible;
	}
	@Keep
	public boolean IsWndInvalid()
	{
		return IsWndInvalid(this);
	}

	/**
	 * Called from the insets listener installed on the first onResumeFragments. Each registered
	 * view gets its original space plus the system bar inset for its side; with an original top
	 * padding of 16 and a top inset of 72, the padding becomes 88 on every pass, never growing
	 * across passes.
	 */
	public void OnApplyWindowInsetsToRootView(final View view, final WindowInsetsCompat windowInsetsCompat)
	{
		if(m_oAddExtraSpaces.size() > 0)
		{
			final Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
			for(ExtraSpace es : m_oAddExtraSpaces)
			{
				if(es.bUsePadding) // use padding
				{
					if(es.bIsTop) // top
						es.view.setPadding(es.view.getPaddingLeft(), es.nOrigSpace + insets.top, es.view.getPaddingRight(), es.view.getPaddingBottom());
					else // bottom
						es.view.setPadding(es.view.getPaddingLeft(), es.view.getPaddingTop(), es.view.getPaddingRight(), es.nOrigSpace + insets.bottom);
				}
				else if(es.view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) // use margin
				{
					final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)es.view.getLayoutParams();

					if(es.bIsTop) // top
					{
						final int nTop = es.nOrigSpace + insets.top;
						final ViewGroup.LayoutParams lp = es.view.getLayoutParams();
						if(lp instanceof ViewGroup.MarginLayoutParams)
						{
							final ViewGroup.MarginLayoutParams mlpNew = (ViewGroup.MarginLayoutParams)lp;
							mlpNew.setMargins(mlp.leftMargin, nTop, mlp.rightMargin, mlp.bottomMargin);
							es.view.setLayoutParams(mlpNew);
						}
					}
					else // bottom
					{
						final int nBottom = es.nOrigSpace + insets.bottom;
						final ViewGroup.LayoutParams lp = es.view.getLayoutParams();
						if(lp instanceof ViewGroup.MarginLayoutParams)
						{
							final ViewGroup.MarginLayoutParams mlpNew = (ViewGroup.MarginLayoutParams)lp;
							mlpNew.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, nBottom);
							es.view.setLayoutParams(mlpNew);
						}
					}
				}
			}
		}
	}

	@Override
	public void Post(Task2 task)
	{
		// Tasks posted after destruction or while the window is invalid are dropped without
		// notice.
		if(CanPost())
			m_handler.post(task);
	}

	@Override
	public void PostDelayed(Task2 task, long delayMillis)
	{
		if(CanPost())
			m_handler.postDelayed(task, delayMillis);
	}

	public void RemovePostedRunnable(Task2 task)
	{
		// Removes only the pending copies of this task that are still waiting on this activity's
		// handler.
		m_handler.removeCallbacks(task);
	}

	public View RequireRootView()
	{
		final View vRoot = BaseActivity2.findContentView(this);
		if(vRoot == null)
			throw new NullPointerException();
		return vRoot;
	}
	
	/**
	 * Updates the back callback at once when it already exists; before onCreate, only the flag is
	 * set and onCreate reads it for the callback's initial state.
	 */
	public void SetBackPressToCloseWndDisabled(boolean bDisable)
	{
		m_bDisableBackPressCloseWnd = bDisable;
		_UpdateOnBackPressedCallbackEnabledState();
	}

    public void SetSupportActionBar(@IdRes int nToolbarResId)
    {
        SetSupportActionBar(nToolbarResId, false, 0);
    }

    /**
     * When bIsSplitToolbarNarrow is true, the split toolbar is used only if the resource boolean
     * says so; otherwise it is used whenever its id is non-zero. A missing top toolbar leaves the
     * support action bar unset.
     */
    public void SetSupportActionBar(@IdRes int nToolbarResId, boolean bIsSplitToolbarNarrow, @IdRes int nSpToolbarResId)
    {
		boolean bUseSpToolbar = false;

		if(bIsSplitToolbarNarrow)
        	bUseSpToolbar = getResources().getBoolean(R.bool.abc___split_action_bar_is_narrow);
		else
			bUseSpToolbar = nSpToolbarResId != 0;

		m_tbTop = getView(nToolbarResId);
		if(m_tbTop != null)
			setSupportActionBar(m_tbTop);

		if(nSpToolbarResId != 0)
		{
			m_tbSplit = getView(nSpToolbarResId);
			if(m_tbSplit != null)
			{
				if(bUseSpToolbar)
                {
                    m_tbSplit.setVisibility(View.VISIBLE);
					m_tbSplit.setOnMenuItemClickListener(this);
                }
                else
                {
                    m_tbSplit.setVisibility(View.GONE);
					m_tbSplit.setOnMenuItemClickListener(null);

					// Clearing the field makes InflateMenu take its path without a split toolbar,
					// and also makes this activity stop handling that toolbar's item clicks.
					m_tbSplit = null;
                }
			}
		}
    }

	public void SetTopWnd(boolean topWnd)
	{
		m_bIsTopWnd = topWnd;
	}

	/**
	 * Show transparent Status Bar and Navigation Bar above content
	 *
	 * @param vStatusBar view that gets extra space at the top
	 * @param vNavBar view that gets extra space at the bottom
	 * @return true if the transparent navigation bar is set up
	 */
	public boolean ShowTransparentNavigationBar(@Nullable View vStatusBar, @Nullable View vNavBar)
	{
		// Does nothing and returns false unless SystemBarHelper.isTablet holds and the device has
		// a navigation bar.
		if(!SystemBarHelper.isTablet(this))
			return false;

		if(NavigationBarUtils.hasNavigationBar(this))
		{
			final Window oWnd = getWindow();
			View vDecor = oWnd.getDecorView();
			if(vDecor == null)
				return false;

			final int nCurFlags = vDecor.getSystemUiVisibility();
			int nFlags;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ColorUtils.resolveBoolean(this, R.attr.isLightTheme, true))
				nFlags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			else
				nFlags = 0;

			// LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION let content extend behind the navigation
			// bar; the flags replace the current ones, and only the light status bar bit is
			// carried over from them.
			nFlags |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

			// keep the light status bar if it is already set
			if((nCurFlags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
				nFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			
			oWnd.getDecorView().setSystemUiVisibility(nFlags);
			
			if(vStatusBar != null)
			{
				// On this path the view is registered as an ExtraSpace and gets its padding when
				// insets arrive; otherwise the measured bar height is added once to the current
				// padding, so calling this again adds the height again.
				if(DeviceChecks.isAndroidQ())
					m_oAddExtraSpaces.add(new ExtraSpace(vStatusBar, true));
				else
				{
					final int nStatusBarHeight = SystemBarHelper.getStatusBarHeight(this);
					vStatusBar.setPadding(vStatusBar.getPaddingLeft(), vStatusBar.getPaddingTop() + nStatusBarHeight, vStatusBar.getPaddingRight(), vStatusBar.getPaddingBottom());
				}

				// Turning off clip to padding lets children draw into the added space under the
				// bar.
				if(vStatusBar instanceof ViewGroup)
					((ViewGroup)vStatusBar).setClipToPadding(false);
			}
			
			if(vNavBar != null)
			{
				if(DeviceChecks.isAndroidQ())
					m_oAddExtraSpaces.add(new ExtraSpace(vNavBar, false));
				else
				{
					final int nNavBarHeight = SystemBarHelper.getNavigationBarHeight(this);
					vNavBar.setPadding(vNavBar.getPaddingLeft(), vNavBar.getPaddingTop(), vNavBar.getPaddingRight(), vNavBar.getPaddingBottom() + nNavBarHeight);
				}

				if(vNavBar instanceof ViewGroup)
					((ViewGroup)vNavBar).setClipToPadding(false);
			}
			
			if(SystemBarHelper.drawsSystemBarBackgrounds(this))
			{
				// Keeps the theme color's RGB and sets its alpha to 0xF0; a theme color of
				// 0xFF2196F3 becomes 0xF02196F3.
				int nColorWithAlpha = ColorUtils.getThemeColor(this) & 0xffffff;
				SystemBarHelper.setStatusBarColor(this, 240 << 24 | nColorWithAlpha);
			}

			// A half-transparent white bar on Android O and later with a light theme, otherwise a
			// black bar with alpha 0x60.
			int nColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ColorUtils.resolveBoolean(this, R.attr.isLightTheme, true) ? 0x80ffffff : 0x60000000;

			Window oWnd2 = getWindow();
			if(oWnd2 != null)
			{
				final Window window = getWindow();
				boolean bTranslucent = false;
				if(window != null)
				{
					final TypedArray a = obtainStyledAttributes(new int[] { android.R.attr.windowTranslucentNavigation });
					bTranslucent = a.getBoolean(0, false);
					a.recycle();

					// The window counts as translucent when either the theme attribute or the
					// window flag requests a translucent navigation bar.
					if((bTranslucent) || (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0)
						bTranslucent = true;
				}
				// The navigation bar color only takes effect when the window draws system bar
				// backgrounds, so that flag is added unless translucency is on or it is already
				// set.
				if(!bTranslucent && !SystemBarHelper.drawsSystemBarBackgrounds(this))
					oWnd2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				oWnd2.setNavigationBarColor(nColor);
			}

			return true;
		}

		return false;
	}

	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration)
	{
		// Also runs for the configuration applied in attachBaseContext, so the LocaleManager
		// locale is written in before the configuration is applied.
		LocaleManager.updateConfigurationLocale(overrideConfiguration);
		super.applyOverrideConfiguration(overrideConfiguration);
	}

	@Override
	public void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(newBase);

		// Android allows an override configuration only before the context's resources are first
		// used, which is why it is applied right after the base context is attached.
		applyOverrideConfiguration(LocaleManager.copyDefaultConfiguration());
	}

	/**
	 * The result type is not checked here; asking for the wrong view type fails with a
	 * ClassCastException at the call site.
	 */
	public final <E extends View> E getView(@IdRes int idRes)
	{
		return findViewById(idRes);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result is kept until the next onResumeFragments, which passes it to
		// onActivityResultFragments and then clears it.
		m_nLastActivityResultRequestCode = requestCode;
		m_nLastActivityResultResultCode = resultCode;
		m_itLastActivityResultIntentData = data;
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Empty by default; subclasses override it to get activity results at onResumeFragments time.
	 */
	public void onActivityResultFragments(int nRequestCode, int nResultCode, Intent data)
	{
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Recorded before super.onCreate so IsReCreated is correct for any code that runs during
		// it.
		m_bIsWndReCreated = (savedInstanceState != null);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			setEnterSharedElementCallback(new SharedElementCallbackStub());
			setExitSharedElementCallback(new SharedElementCallbackStub());
		}
		
		// Exceptions from super.onCreate are logged and creation goes on, so the rest of the setup
		// still runs.
		try
		{
			super.onCreate(savedInstanceState);
		}
		catch(IllegalStateException ex)
		{
			BaseApplication.logError("blBaseGgFrgWnd.onCreate()", ex);
		}
		catch(Exception ex)
		{
            BaseApplication.logError("blBaseGgFrgWnd.onCreate()", ex);
		}
		
		ActivityHelper.initActivity(this);

		// setup ad manager
		m_mgrAd = CreateAdManager();

		BaseActivity2.applyLabelTitle(this);

		// The callback is enabled only while back press closing is disabled; then it consumes the
		// back press, and otherwise back is handled by the default behaviour.
		m_cbOnBackPressed = AddOnBackPressedCallback(_ShouldEnableOnBackPressedCallback(), new Availability() {
			@Override
			public final boolean handleBack() {
				return _OnBackPressed();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		m_bOnCreateOptionsMenuCalled = true;
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy()
	{
		// The ad host is destroyed and released before super.onDestroy runs.
		final AdHost mgrAd = m_mgrAd;
		if(mgrAd != null)
		{
			mgrAd.destroyAds();
			m_mgrAd = null;
		}

		TaskQueueHandler qh;
		// Gets the shared TaskQueueHandler, creating it under the class lock on first use so two
		// threads cannot create it twice.
		synchronized(TaskQueueHandler.class)
		{
			if(TaskQueueHandler.instance == null)
				TaskQueueHandler.instance = new TaskQueueHandler();
			qh = TaskQueueHandler.instance;
		}
		final LinkedBlockingQueue<Crouton> queue = qh.pendingTasks;
		if(queue != null)
		{
			// walks the pending croutons; no per-item work is done
			for(Crouton crouton : queue)
			{
			}
		}
		
		try
		{
			super.onDestroy();
		}
		catch(Throwable ex)
		{
			BaseApplication.logError("error", ex);
		}
		
		// The flag is set after super.onDestroy, and all pending handler work is removed only
		// then, so tasks queued by the superclass are dropped too.
		m_bDestroyed = true;
		m_handler.removeCallbacksAndMessages(null);

		CleanupMemLeaksWhenOnDestroy(this);
	}

	@Override
	public void onEnterAnimationComplete()
	{
		m_bOnEnterAnimationCompleteCalled = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		// Key events on an invalid window are not handled. An IllegalStateException from the
		// superclass is swallowed and the event reported as handled.
		if(IsWndInvalid())
            return false;
		
		try
		{
			return super.onKeyDown(keyCode, event);
		}
		catch(IllegalStateException ex)
        {
		}

		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(IsWndInvalid())
            return false;
		
		try
		{
			return super.onKeyUp(keyCode, event);
		}
		catch(IllegalStateException ex)
        {
        }

		return true;
	}

	@Override
    public boolean onMenuItemClick(MenuItem item)
    {
		// Split toolbar item clicks go through the same path as options menu items.
		return onOptionsItemSelected(item);
    }

	@Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem mi)
    {
		// Up navigation to a declared parent is tried first; if it does not apply or fails, the
		// home item just finishes this activity.
		if(_HandleNavigationUp(mi))
			return true;
		else if(PreOnOptionsItemSelected(this, mi))
			return true;

		return super.onOptionsItemSelected(mi);
    }

	/**
	 * Reached only while the callback is enabled, and it is enabled only while closing is
	 * disabled, so in practice the back press is consumed.
	 */
	private boolean _OnBackPressed() {
		if(m_bDisableBackPressCloseWnd)
			return true;

		return false;
	}

	private boolean _ShouldEnableOnBackPressedCallback() {
		return m_bDisableBackPressCloseWnd;
	}

	private void _UpdateOnBackPressedCallbackEnabledState() {
		final OnBackPressedCallback cb = m_cbOnBackPressed;
		if(cb != null)
			cb.setEnabled(_ShouldEnableOnBackPressedCallback());
	}

	@Override
	public void onPause()
	{
		m_bVisible = false;
		
		final AdHost mgrAd = m_mgrAd;
		if(mgrAd != null)
			mgrAd.pauseAds();

		super.onPause();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		m_bIsInstanceStateSaved = false;

		try
		{
			super.onRestoreInstanceState(savedInstanceState);
		}
		catch(Throwable ex)
		{
			BaseApplication.logError("onRestoreInstanceState err:", ex);
		}
	}
	
	@Override
	public void onResume()
	{
		// Counts every resume, including the first.
		m_nResumeCalledCount++;
		
		// Cleared on start, resume and restore, so IsInstanceStateSaved is true only between
		// onSaveInstanceState and the next of these calls.
		m_bIsInstanceStateSaved = false;
		
		// Errors from super.onResume are swallowed so that visibility and ads are still updated.
		try
		{
			super.onResume();
		}
		catch(Throwable ex)
		{
		}
		
		m_bVisible = true;
		
		// A recreated window does not wait for onEnterAnimationComplete; the flag is set here, as
		// it also is in onStop.
		if(IsReCreated())
			m_bOnEnterAnimationCompleteCalled = true;
		
		final AdHost mgrAd = m_mgrAd;
		if(mgrAd != null)
			mgrAd.resumeAds();
	}

	@Override
	public void onResumeFragments()
	{
		// Only the first call installs the insets listener; RequireRootView throws when no content
		// view is set yet.
		if(++m_nResumeFragmentsCalledCount == 1)
		{
			View rootView = RequireRootView();

			ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
				@Override
				public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat)
				{
					OnApplyWindowInsetsToRootView(v, windowInsetsCompat);

					// Return the window insets instead now that its been applied
					return windowInsetsCompat;
				}
			});
		}

		int nRequestCode = m_nLastActivityResultRequestCode;
		// Delivers a stored activity result once and resets the request code to -1; the result
		// code is left in place but is only read together with a new request code.
		if(nRequestCode != -1)
		{
			onActivityResultFragments(nRequestCode, m_nLastActivityResultResultCode, m_itLastActivityResultIntentData);
			
			m_nLastActivityResultRequestCode = -1;
			m_itLastActivityResultIntentData = null;
		}
		
		super.onResumeFragments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		m_bIsInstanceStateSaved = true;
		
		PreOnSaveInstanceState(outState);
		
		try
		{
			super.onSaveInstanceState(outState);
		}
		catch(Throwable ex)
		{
		}
	}
	
	@Override
	public void onStart() {
		m_bIsInstanceStateSaved = false;

		super.onStart();
	}

	@Override
	public void onStop() {
		m_bOnEnterAnimationCompleteCalled = true;

		super.onStop();
	}

	@CallSuper
	@Override
	public void onSupportActionModeFinished(ActionMode mode)
	{
		m_oActionMode = null;

		super.onSupportActionModeFinished(mode);
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode)
	{
		super.onSupportActionModeStarted(mode);

		m_oActionMode = mode;
	}

    public final <E extends View> E requireView(@IdRes int idRes)
    {
    	final View view = getView(idRes);

    	if(view == null)
    		throw new NullPointerException();

    	// The cast is unchecked, so a wrong view type fails at the call site.
    	return (E)view;
    }
    
    @Override
	public void setTheme(int nResId)
	{
    	// An error from super.setTheme is logged, and the id is still recorded and translucency
    	// still applied.
    	try
    	{
			super.setTheme(nResId);
		}
    	catch(Throwable ex)
    	{
    		BaseApplication.logError("blBaseGgFrgWnd.setTheme()", ex);
    	}
    	
		m_nThemeResId = nResId;
		
		BaseActivity2.applyTranslucency(this);
	}
}
