/*
 * Shows a checklist of installed apps that can be started through the MAIN action, letting the
 * user mark package names in a shared ignore set that is saved when the list fragment stops. The
 * activity hosts a list fragment, which starts a background loader. The loader asks the package
 * manager for apps, builds label-sorted items and keeps them in a static cache. It reloads when a
 * package broadcast arrives or when locale, UI mode, screen layout or density changes. Each row's
 * check state is read from the ignore set, so every toggle edits that set, flags pending changes,
 * refreshes the adapter and asks the activity to update its counters and buttons.
 */
package com.lorsaza.gphone.bfont.ia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.LicWnd;
import com.lorsaza.gphone.bfont.R;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.BaseActivity;
import unnamed.BaseListFragment;
import unnamed.FragmentUtils;
import unnamed.IgnoredAppList;
import unnamed.Tracker;

public final class IgnoredAppWnd extends BaseActivity {
	private TextView numText;
	private TextView totalText;
	private View actionBarView;
	private IgnoredAppFragment listFragment;
	private View invertSelButton;
	private View selectAllButton;
	/**
	 * One listed application, with a label and icon filled in lazily. It keeps its loader so the
	 * adapter can reach that loader's package manager and context when loading the icon.
	 */
	final static class AppItem {
		final File apkFile;
		final ApplicationInfo appInfo;
		String label;
		boolean iconLoaded;
		Drawable icon;
		final AppListLoader loader;
		AppItem(AppListLoader loader, ApplicationInfo info) {
			this.loader = loader;
			appInfo = info;
			// Whether this APK file exists decides between loading the real label and icon or
			// falling back to the package name and the default icon.
			apkFile = new File(appInfo.sourceDir);
		}
		String getPackageName() {
			return appInfo != null ? appInfo.packageName : null;
		}
		public String toString() {
			return label;
		}
	}

	/**
	 * Sorts with the default locale's Collator, so accents and case order the way the user's
	 * language expects. Labels are set before sorting because loadInBackground falls back to the
	 * package name.
	 */
	private static final Comparator<AppItem> LABEL_COMPARATOR = new Comparator<AppItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare(AppItem object1, AppItem object2) {
			return collator.compare(object1.label, object2.label);
		}
	};

	/**
	 * The configuration and density seen when loading last started; onStartLoading compares them
	 * with the current ones to decide whether to reload.
	 */
	static final class DensityConfigHolder {
		final Configuration config = new Configuration();
		int densityDpi;
	}
	public static final class AppListAdapter extends ArrayAdapter<AppItem> {
		private final LayoutInflater inflater;
		private IgnoredAppList ignoredStore;
		AppListAdapter(Context context, IgnoredAppList ignoredStore) {
			super(context, 0);
			inflater = LayoutInflater.from(context);
			this.ignoredStore = ignoredStore;
		}
		/**
		 * Passing null only empties the list; onLoaderReset relies on this.
		 */
		void setItems(List<AppItem> items) {
			clear();
			if (items != null) {
				for (AppItem item : items) {
					add(item);
				}
			}
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.ignored_app_list_item, parent, false);
			}
			AppItem item = getItem(position);
			Drawable icon;
			ImageView appIcon = (ImageView) v.findViewById(R.id.icon);
			// With no stored icon, the icon is loaded and kept if the APK exists. Otherwise the
			// default icon is shown without being stored, so a later bind tries again. An item
			// whose APK was present during loading already has iconLoaded true, so after its first
			// bind it takes the cached branch.
			if (item.icon == null) {
				if (item.apkFile.exists()) {
					item.icon = item.appInfo.loadIcon(item.loader.packageManager);
					icon = item.icon;
				} else {
					item.iconLoaded = false;
					icon = item.loader.getContext().getResources().getDrawable(
							android.R.drawable.sym_def_app_icon);
				}
			} else {
				if (item.iconLoaded) {
					icon = item.icon;
				} else {
					if (item.apkFile.exists()) {
						item.iconLoaded = true;
						item.icon = item.appInfo.loadIcon(item.loader.packageManager);
						icon = item.icon;
					} else {
						icon = item.loader.getContext().getResources().getDrawable(
								android.R.drawable.sym_def_app_icon);
					}
				}
			}
			appIcon.setImageDrawable(icon);
			TextView appName = (TextView) v.findViewById(R.id.app_name);
			appName.setText(item.label);
			// The check state comes from the ignore set on every bind, so calling
			// notifyDataSetChanged after editing the set is enough to redraw the boxes.
			boolean check = ignoredStore.contains(item.getPackageName());
			CheckBox sel = (CheckBox) v.findViewById(R.id.selected);
			sel.setChecked(check);
			return v;
		}
	}
	/**
	 * Registers itself on construction. Package added, removed and changed intents carry a
	 * package: URI, so that filter needs the data scheme. External-storage availability intents
	 * carry no data, so they use a second filter without one. Any broadcast marks the loader's
	 * content as changed.
	 */
	static final class PackageChangeReceiver extends BroadcastReceiver {
		public PackageChangeReceiver(AppListLoader loader) {
			this.loader = loader;
			IntentFilter pkgFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			pkgFilter.addDataScheme("package");
			this.loader.getContext().registerReceiver(this, pkgFilter);
			IntentFilter sdFilter = new IntentFilter();
			sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
			sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
			this.loader.getContext().registerReceiver(this, sdFilter);
		}
		private final AppListLoader loader;
		@Override
		public void onReceive(Context context, Intent intent) {
			loader.onContentChanged();
		}
	}
	/**
	 * Static, so it outlives single loader instances in the process. onStartLoading shows it at
	 * once and may then reload, and onReset clears it.
	 */
	private static List<AppItem> cachedApps = null;
	public static final class AppListLoader extends AsyncTaskLoader<List<AppItem>> {
		private final DensityConfigHolder densityConfig = new DensityConfigHolder();
		private final PackageManager packageManager = getContext().getPackageManager();
		/**
		 * Collects the package of every activity that resolves the bare MAIN intent; only apps in
		 * this set are listed.
		 */
		private static void collectLauncherPackages(PackageManager pm,
				HashSet<String> pkgs) {
			final List<ResolveInfo> resolves = pm.queryIntentActivities(
					new Intent(Intent.ACTION_MAIN, null), 0);
			final int nResolves = resolves.size();
			for (int i = 0; i < nResolves; ++i) {
				final ResolveInfo resolve = resolves.get(i);
				final String pkg = resolve.activityInfo.packageName;
				if (pkg != null)
					pkgs.add(pkg);
			}
		}
		@Override
		public List<AppItem> loadInBackground() {
			final HashSet<String> launchablePkgs = new HashSet<String>(128);
			collectLauncherPackages(packageManager, launchablePkgs);
			List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
			if (apps == null) {
				apps = new ArrayList<ApplicationInfo>();
			}
			final Context context = getContext();
			final int numInstalledApps = apps.size();
			final List<AppItem> entries = new ArrayList<AppItem>(numInstalledApps);
			for (int i = 0; i < numInstalledApps; i++) {
				String pkg = apps.get(i).packageName;
				// Skips apps without a package name and apps with no matching activity.
				if (pkg == null || !launchablePkgs.contains(pkg)) {
					continue;
				}
				AppItem item = new AppItem(this, apps.get(i));
				// A new item has no label yet, so this block runs for every item that is listed.
				if (item.label == null || !item.iconLoaded) {
					if (!item.apkFile.exists()) {
						item.iconLoaded = false;
						item.label = item.appInfo.packageName;
					} else {
						item.iconLoaded = true;
						CharSequence label = item.appInfo.loadLabel(
								context.getPackageManager());
						item.label = (label != null) ? label.toString()
								: item.appInfo.packageName;
					}
				}
				entries.add(item);
			}
			Collections.sort(entries, LABEL_COMPARATOR);
			return entries;
		}
		@Override
		public void deliverResult(List<AppItem> data) {
			// Routes results through cacheAndDeliver so the static cache is refreshed even when
			// the loader is not started and nothing is delivered.
			cacheAndDeliver(data);
		}
		private PackageChangeReceiver packageReceiver;
		@Override
		protected void onStartLoading() {
			// Delivers the cached list first so the screen fills without waiting for a reload.
			if (cachedApps != null) {
				cacheAndDeliver(cachedApps);
			}
			if (packageReceiver == null) {
				packageReceiver = new PackageChangeReceiver(this);
			}
			boolean configChange = false;
			Resources resources = getContext().getResources();
			// updateFrom returns a bitmask of the fields that changed. densityDpi starts at 0, so
			// on the first start the density test succeeds and a load is forced even when a cache
			// exists.
			int configDiff = densityConfig.config.updateFrom(resources.getConfiguration());
			if ((densityConfig.densityDpi !=
					resources.getDisplayMetrics().densityDpi)
					|| (configDiff & (ActivityInfo.CONFIG_LOCALE
							| ActivityInfo.CONFIG_UI_MODE
							| ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
				densityConfig.densityDpi = resources.getDisplayMetrics().densityDpi;
				configChange = true;
			}
			// consume the pending content-changed flag
			boolean contentChanged = takeContentChanged();
			if (contentChanged || cachedApps == null || configChange) {
				forceLoad(); 
			}
		}
		@Override
		protected void onStopLoading() {
			cancelLoad();
		}
		@Override
		public void onReset() {
			super.onReset();
			cancelLoad();
			if (cachedApps != null) {
				cachedApps = null;
			}
			if (packageReceiver != null) {
				getContext().unregisterReceiver(packageReceiver);
				packageReceiver = null;
			}
		}
		/**
		 * Always updates the cache but hands the data on only while started, as the loader
		 * contract requires.
		 */
		private void cacheAndDeliver(List<AppItem> apps) {
			cachedApps = apps;
			if (isStarted()) {
				super.deliverResult(apps);
			}
		}
		AppListLoader(Context context) {
			super(context);
		}
	}
	public static final class IgnoredAppFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<List<AppItem>> {
		IgnoredAppList ignoredStore;
		/**
		 * Set by every toggle path, including the activity's buttons; onStop saves only when this
		 * is set and then clears it.
		 */
		private boolean hasPendingChanges = false;
		AppListAdapter adapter;
		public IgnoredAppFragment() {
			ignoredStore = IgnoredAppList.getInstance(CoreApp.getInstance());
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			ListView lv = getListView();
			lv.setFastScrollEnabled(true);
			lv.setCacheColorHint(0);
			int id = R.string.no_apps;
			String text = getString(id);
			// Fills in the base class's list and empty-text fields; this throws if a custom
			// content view left no empty text view.
			super.ensureListView();
			if (emptyTextView == null) {
				throw new IllegalStateException(
						"Can't be used with a custom content view");
			}
			emptyTextView.setText(text);
			// The empty view is attached only the first time, while emptyText is still unset.
			if (emptyText == null) {
				listView.setEmptyView(emptyTextView);
			}
			emptyText = text;
			// turn on the options menu
			setHasOptionsMenu(true);
			FragmentActivity activity = getActivity();
			adapter = new AppListAdapter(activity, ignoredStore);
			setListAdapter(adapter);
			// Hides the list, showing progress, until the loader delivers. initLoader reuses a
			// loader that already exists, for example after recreation.
			super.setListShown(false, true);
			LoaderManager.getInstance(this).initLoader(0, null, this);
		}
		@Override
		public Loader<List<AppItem>> onCreateLoader(int id, Bundle args) {
			return new AppListLoader(getActivity());
		}
		@Override
		public void onLoadFinished(Loader<List<AppItem>> loader, List<AppItem> data) {
			// Shows the list with animation only when resumed; on restore it appears without
			// animation.
			adapter.setItems(data);
			// animate the list in only when the fragment is resumed
			if (isResumed()) {
				super.setListShown(true, true);
			} else {
				super.setListShown(true, false);
			}
			((IgnoredAppWnd) getActivity()).updateSelectionState();
		}
		@Override
		public void onLoaderReset(Loader<List<AppItem>> loader) {
			adapter.setItems(null);
			((IgnoredAppWnd) getActivity()).updateSelectionState();
		}
		@Override
		public void onStop() {
			if (hasPendingChanges) {
				IgnoredAppList.save(getActivity());
				hasPendingChanges = false;
			}
			super.onStop();
		}
		@Override
		public void onListItemClick(int position) {
			// Toggles this row's package in the ignore set; the checkbox follows after
			// notifyDataSetChanged.
			final AppItem item = adapter.getItem(position);
			if (item == null) {
				return;
			}
			String name = item.getPackageName();
			if (ignoredStore.contains(name)) {
				ignoredStore.remove(name);
			} else {
				ignoredStore.add(name);
			}
			hasPendingChanges = true;
			((IgnoredAppWnd) getActivity()).updateSelectionState();
			adapter.notifyDataSetChanged();
		}
		int getAppCount() {
			return adapter == null ? 0 : adapter.getCount();
		}
		/**
		 * Counts only listed packages found in the ignore set; entries for apps not in the list
		 * are ignored. With 3 rows of which 2 are in the set, the result is 2.
		 */
		int getSelectedCount() {
			if (adapter == null) {
				return 0;
			}
			int appCount = getAppCount();
			int result = 0;
			for (int i = 0; i < appCount; ++i) {
				AppItem item = adapter.getItem(i);
				if (item == null) {
					continue;
				}
				String name = item.getPackageName();
				if (ignoredStore.contains(name)) {
					++result;
				}
			}
			return result;
		}
	}
	public IgnoredAppWnd() {
	}
	@Override
	public AdHost CreateAdManager() {
		return new AdManagerImpl();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ignored_app_wnd);
		SetSupportActionBar(R.id.toolbar_top);
		FragmentManager fm = getSupportFragmentManager();
		// A fragment restored after recreation is reused here, so only a fresh start adds a new
		// one and the container never holds two.
		listFragment = (IgnoredAppFragment) fm.findFragmentById(R.id.container);
		if (listFragment == null) {
			listFragment = new IgnoredAppFragment();
			FragmentTransaction trans = fm.beginTransaction();
			// operation 1 adds the fragment to the container
			trans.add(R.id.container, listFragment);
			FragmentUtils.commitTransaction(this, trans);
		}
		selectAllButton = findViewById(R.id.sel_all);
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listFragment != null) {
					// Adds every listed package; packages already in the set stay there.
					int appCount = listFragment.adapter.getCount();
					for (int i = 0; i < appCount; ++i) {
						AppItem item = listFragment.adapter.getItem(i);
						listFragment.ignoredStore.add(item.getPackageName());
					}
					listFragment.hasPendingChanges = true;
					listFragment.adapter.notifyDataSetChanged();
					((IgnoredAppWnd) listFragment.getActivity())
							.updateSelectionState();
				}
			}
		});
		invertSelButton = findViewById(R.id.inv_sel);
		invertSelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listFragment != null) {
					// Flips each row on its own. With 5 rows and 2 ignored, 3 rows are ignored
					// afterwards.
					int appCount = listFragment.adapter.getCount();
					for (int i = 0; i < appCount; ++i) {
						AppItem item = listFragment.adapter.getItem(i);
						String packageName = item.getPackageName();
						if (listFragment.ignoredStore.contains(packageName)) {
							listFragment.ignoredStore.remove(packageName);
						} else {
							listFragment.ignoredStore.add(packageName);
						}
					}
					listFragment.hasPendingChanges = true;
					listFragment.adapter.notifyDataSetChanged();
					((IgnoredAppWnd) listFragment.getActivity()).updateSelectionState();
				}
			}
		});
		LicWnd.checkLicense(this);
		final ActionBar actionBar = getSupportActionBar();
		int customViewGravity = Gravity.END | Gravity.CENTER_VERTICAL;
		actionBarView = SetActionBarCustomView(actionBar,
				R.layout.ignored_app_wnd_ab, customViewGravity);
		actionBar.setDisplayShowCustomEnabled(true);
		numText = (TextView) actionBarView.findViewById(R.id.num);
		totalText = (TextView) actionBarView.findViewById(R.id.total);
		// Runs once the counter views exist. Before the fragment creates its adapter, getAppCount
		// and getSelectedCount return 0, so 0 of 0 is shown.
		updateSelectionState();
	}
	void updateSelectionState() {
		int selAppCount = listFragment.getSelectedCount();
		numText.setText(Integer.toString(selAppCount));
		int total = listFragment.getAppCount();
		totalText.setText(Integer.toString(total));
		// Select-all is enabled only when something is still unselected: 3 of 4 selected enables
		// it, while 4 of 4 or an empty list disables it.
		selectAllButton.setEnabled(total > 0 && selAppCount != total);
		invertSelButton.setEnabled(total > 0);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Records a page view each time the activity becomes visible.
		Tracker.getInstance().trackPageView(this, "/IgnoredApp");
	}
	@Override
	public void onStop() {
		super.onStop();
		Tracker.getInstance();
	}
	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		// The ad is shown only on the first fragment resume, not on later ones.
		if (GetResumeFragmentsCalledCount() == 1) {
			((AdManagerImpl) GetAdManager()).showAd(this, "/Ad/IgnoredApp", true);
		}
	}
}
