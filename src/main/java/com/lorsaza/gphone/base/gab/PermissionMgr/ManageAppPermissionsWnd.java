/*
 * Shows the app's special permissions on API 23 and above as a list of rows, each with a switch
 * that mirrors whether that permission is granted. The close button is enabled only when every
 * listed permission is granted. launch passes the caller's theme and status bar color as extras,
 * and onCreate applies them before building the window and attaching the list fragment. Tapping an
 * overlay or write-settings row opens that system settings page for a result. When the page
 * returns, the fragment shows a waiting dialog and posts a reload to its handler, which refills
 * the list, closes the dialog, re-checks the close button and refreshes the adapter.
 */
package com.lorsaza.gphone.base.gab.PermissionMgr;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.R;

import java.util.ArrayList;

import unnamed.AdHost;
import unnamed.AppPermissions;
import unnamed.BaseListFragment;
import unnamed.DialogFrg;
import unnamed.DialogHelper;
import unnamed.ErrorLogger;
import unnamed.BaseActivity2;
import unnamed.FragmentUtils;
import unnamed.SystemBarHelper;
import unnamed.ViewUtils;

/**
 * Lets users manage the app's special permissions
 */
public final class ManageAppPermissionsWnd extends blBaseGgFrgWnd {

	/**
	 * Both keys are prefixed with the class name, so they cannot collide with other extras in the
	 * same intent.
	 */
	private static final String EXTRA_THEME_ID = ManageAppPermissionsWnd.class.getName() + ".tri";
	private static final String EXTRA_STATUS_BAR_COLOR = ManageAppPermissionsWnd.class.getName() + ".sc";

	private Button closeButton;
	private PermissionListFragment listFragment;

	/**
	 * Opens this window on API level 23 or higher; does nothing on older versions
	 *
	 * @param currWnd the calling window, whose theme and primary dark color are reused
	 */
	public static void launch(blBaseGgFrgWnd currWnd) {

		// Below API 23 nothing is started, and onCreate finishes the window on those versions too.
		if (Build.VERSION.SDK_INT >= 23) {
			final int themeId = currWnd.GetThemeResId();
			// sc stays 0 if the lookup throws; getColor also gives 0 when the theme lacks the
			// attribute, and onCreate treats 0 as "leave the status bar alone".
			int sc = 0;
			try {
				TypedArray ta = currWnd.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
				final int color = ta.getColor(0, 0);
				ta.recycle();
				sc = color;
			} catch (Exception e) {
				// keep the default status bar color
			}
			final Intent it = new Intent(currWnd, ManageAppPermissionsWnd.class);
			it.putExtra(EXTRA_THEME_ID, themeId);
			it.putExtra(EXTRA_STATUS_BAR_COLOR, sc);
			currWnd.startActivity(it);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/** Set the theme and status bar color first */
		Intent it = getIntent();
		if (null != it) {
			// setTheme must run before super.onCreate for the theme to reach the inflated views;
			// with no extra it falls back to 0.
			setTheme(it.getIntExtra(EXTRA_THEME_ID, 0));
			final int sc = it.getIntExtra(EXTRA_STATUS_BAR_COLOR, 0);
			// A value of 0 means no color was passed, so a fully transparent color is skipped as
			// well.
			if (0 != sc) {
				SystemBarHelper.setStatusBarColor(this, sc);
			}
		}
		super.onCreate(savedInstanceState);
		/** Nothing to manage below API level 23 */
		if (Build.VERSION.SDK_INT < 23) {
			// Returning before setContentView means no layout is inflated and closeButton stays
			// null.
			finish();
			return;
		}
		setContentView(R.layout.gab__manage_app_permissions_wnd);
		SetSupportActionBar(R.id.toolbar_top);
		final ActionBar ab = getSupportActionBar();
		if (null != ab) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
		// closeButton is assigned before attach because the fragment's onActivityCreated and its
		// reload handler both call setEnabled on it.
		closeButton = requireView(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// attach reuses a fragment already registered under its tag, for example after the
		// activity is recreated, instead of adding a second one.
		listFragment = PermissionListFragment.attach(this, R.id.container);
	}

	/** No ads in this window */
	@Override
	public AdHost CreateAdManager() {
		return null;
	}

	/**
	 * Owns the permission list shared by the adapter and the reload handler, and routes returns
	 * from the settings pages through a delayed reload.
	 */
	public static final class PermissionListFragment extends BaseListFragment {

		private ArrayList<AppPermissions.Item> permissions;

		/**
		 * Adds a new fragment to container vid only when none exists under the fixed tag; either
		 * way the returned instance is the one the fragment manager holds.
		 */
		public static PermissionListFragment attach(FragmentActivity a, int vid) {
			final String ft = "MyListFrg";
			final FragmentManager fm = a.getSupportFragmentManager();
			PermissionListFragment myFrg = (PermissionListFragment) fm.findFragmentByTag(ft);
			if (null == myFrg) {
				myFrg = new PermissionListFragment();
				FragmentTransaction trans = fm.beginTransaction();
				trans.add(vid, myFrg, ft);
				FragmentUtils.commitTransaction(a, trans);
			}
			return myFrg;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The handler is created here so it exists before onActivityResult can run.
			reloadHandler = new ReloadHandler(this);
		}

		@Override
		public void onActivityCreated(Bundle _id) {
			super.onActivityCreated(_id);

			final FragmentActivity a = requireActivity();
			// permissions stays null until this point, so the adapter reports 0 rows before it.
			permissions = AppPermissions.getList(a);
			ManageAppPermissionsWnd wnd = (ManageAppPermissionsWnd) a;
			/** Enable the close button only when all permissions are granted */
			if (null != wnd.listFragment) {
				// For example, with one granted and one denied permission the loop breaks at the
				// denied one and the button is disabled; an empty list leaves it enabled.
				boolean allGranted = true;
				for (AppPermissions.Item p : wnd.listFragment.permissions) {
					if (!p.granted) {
						allGranted = false;
						break;
					}
				}
				wnd.closeButton.setEnabled(allGranted);
			}
			final Context c = requireContext();
			PermissionAdapter adapter = new PermissionAdapter(c);
			setListAdapter(adapter);
			super.setListShown(true, true);
		}

		/**
		 * Both settings pages use this one code, so a single case in onActivityResult handles
		 * either.
		 */
		private static final int PERM_PAGE_ACTION_REQUEST_CODE = 0xFE01;
		private ReloadHandler reloadHandler;

		static final class ReloadHandler extends BaseActivity2.FragmentHandler {

			/**
			 * Tag of the waiting dialog in the fragment's child fragment manager; null means no
			 * dialog is pending.
			 */
			String fragmentTag;

			ReloadHandler(Fragment fragment) {
				super(fragment);
			}

			@Override
			public void release() {
				PermissionListFragment f = (PermissionListFragment) getFragment();
				if (null != f) {
					clearPendingFragment(f);
				}
				super.release();
			}

			/**
			 * The tag is cleared even when no matching dialog is found, so a stale tag is never
			 * reused.
			 */
			private void clearPendingFragment(PermissionListFragment f) {
				DialogFrg pendingFrg = findPendingFragment(f);
				if (null != pendingFrg) {
					pendingFrg.close();
				}
				fragmentTag = null;
			}

			DialogFrg findPendingFragment(PermissionListFragment f) {
				if (null != fragmentTag) {
					// A lookup by tag finds whatever the child manager holds now; anything that is
					// not a DialogFrg yields null.
					Fragment pendingFrg = f.getChildFragmentManager().findFragmentByTag(fragmentTag);
					if (pendingFrg instanceof DialogFrg) {
						return (DialogFrg) pendingFrg;
					}
				}
				return null;
			}

			@Override
			public void onMessage(final Message msg) {
				switch (msg.what) {
					case MSG_RELOAD:
						final PermissionListFragment f = (PermissionListFragment) getFragment();
						if (null != f) {
							clearPendingFragment(f);
							ManageAppPermissionsWnd wnd = (ManageAppPermissionsWnd) getActivity();
							if (null != wnd) {
								// The list is cleared and refilled in place, so the adapter, which
								// reads the same field, picks up the new items once
								// notifyDataSetChanged runs.
								f.permissions.clear();
								f.permissions.addAll(AppPermissions.getList(wnd));
								/** Enable the close button only when all permissions are granted */
								if (null != wnd.listFragment) {
									boolean allGranted = true;
									for (AppPermissions.Item p : wnd.listFragment.permissions) {
										if (!p.granted) {
											allGranted = false;
											break;
										}
									}
									wnd.closeButton.setEnabled(allGranted);
								}
								((PermissionAdapter) f.getListView().getAdapter()).notifyDataSetChanged();
							}
						}
						break;
				}
			}

			private static final int MSG_RELOAD = 100;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
				case PERM_PAGE_ACTION_REQUEST_CODE:
					/** Reload the permission list through the handler, after a delay on newer versions */
					final PermissionListFragment f = (PermissionListFragment) reloadHandler.getFragment();
					if (null != f) {
						Fragment pendingFragment = reloadHandler.findPendingFragment(f);
						// If a dialog is already pending, for example when a second result arrives
						// before the reload runs, it is reused rather than stacked.
						if (null == pendingFragment) {
							/** Show a waiting dialog until the reload runs */
							pendingFragment = DialogHelper.show(f, null, f.getString(R.string.bl_waiting));
							if (null != pendingFragment) {
								reloadHandler.fragmentTag = pendingFragment.getTag();
							} else {
								// With no dialog shown the tag is cleared, so the reload has
								// nothing to close.
								reloadHandler.fragmentTag = null;
							}
						}
						/** Drop any reload that is still scheduled */
						reloadHandler.removeMessages(ReloadHandler.MSG_RELOAD);
						// On API 26 and above the reload runs 800 ms later; on API 25 and below it
						// is posted with no delay.
						final long delay = (Build.VERSION.SDK_INT > 25) ? 800 : 0;
						// The request code, result code and intent travel in arg1, arg2 and obj;
						// onMessage switches only on what.
						reloadHandler.sendMessageDelayed(Message.obtain(reloadHandler, ReloadHandler.MSG_RELOAD, requestCode, resultCode, data), delay);
					}
					break;
				default:
					// Any other request code is left to the base class.
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}

		/**
		 * An inner, non-static class, so it reads the enclosing fragment's permissions field
		 * directly.
		 */
		final class PermissionAdapter extends BaseAdapter {

			private LayoutInflater inflater;

			PermissionAdapter(Context c) {
				inflater = LayoutInflater.from(c);
			}

			@Override
			public int getCount() {
				if (null == permissions) {
					return 0;
				}
				return permissions.size();
			}

			@Override
			public Object getItem(int position) {
				return getPermission(position);
			}

			private AppPermissions.Item getPermission(int position) {
				if (null == permissions) {
					return null;
				}
				return permissions.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Ids are just positions; a reload changes the items, not their ids.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and only text and switch state are rebound.
				if (null == convertView) {
					convertView = inflater.inflate(R.layout.gab__permission_list_item, parent, false);
				}

				TextView tv_title = ViewUtils.findViewByIdOrNull(convertView, R.id.text1);
				SwitchCompat onOff = ViewUtils.findViewByIdOrNull(convertView, R.id.onoff);
				AppPermissions.Item perm = getPermission(position);
				if (null != perm) {
					tv_title.setText(perm.label);
					onOff.setChecked(perm.granted);
				}

				return convertView;
			}
		}

		@Override
		public void onListItemClick(int position) {
			// Guards against clicks before the list loads or outside its bounds.
			if (null == permissions || (position < 0 || position >= permissions.size())) {
				return;
			}
			Context c = requireContext();
			AppPermissions.Item perm = permissions.get(position);
			// Only these two permission names open a page; tapping any other row does nothing.
			if (perm.name.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
				try {
					// The package URI points the settings page at this app's own entry.
					Intent it = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + c.getPackageName()));
					startActivityForResult(it, PERM_PAGE_ACTION_REQUEST_CODE);
				} catch (Exception e) {
					// Reached when no activity handles the intent; an error dialog is shown and
					// the exception is logged.
					DialogHelper.show(this, getString(R.string.bl_error), getString(R.string.bl_no_app_found));
					ErrorLogger.log(e, "failed to launch ACTION_MANAGE_OVERLAY_PERMISSION wnd!");
				}
			} else if (perm.name.equals(android.Manifest.permission.WRITE_SETTINGS)) {
				try {
					Intent it = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + c.getPackageName()));
					it.addCategory(Intent.CATEGORY_DEFAULT);
					startActivityForResult(it, PERM_PAGE_ACTION_REQUEST_CODE);
				} catch (Exception e) {
					DialogHelper.show(this, getString(R.string.bl_error), getString(R.string.bl_no_app_found));
					ErrorLogger.log(e, "failed to launch ACTION_MANAGE_WRITE_SETTINGS wnd!");
				}
			}
		}
	}
}
