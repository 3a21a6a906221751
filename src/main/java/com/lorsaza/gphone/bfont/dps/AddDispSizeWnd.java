/*
 * Lets the user pick a display size from a table of allowed sizes and returns the choice to the
 * caller as a ratio to the current screen size. onCreate loads the base size and the size table,
 * restores the chosen size, and wires the minus and plus buttons and the seek bar. Each of these
 * paths updates currentSize and the seek bar position, and a progress change redraws the text, the
 * preview and the button states through refreshDisplay. OK puts currentSize / baseSize into the
 * result, while a finish without OK leaves the canceled result set at startup. The first resume
 * chooses between a banner ad and a native ad panel, and onDestroy tears the panel down.
 */
package com.lorsaza.gphone.bfont.dps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.LicWnd;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;

import java.lang.ref.WeakReference;
import java.util.Random;

import unnamed.AdCallback;
import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.AdSizes;
import unnamed.AnalyticsHelper;
import unnamed.AppSingleton;
import unnamed.BaseApplication;
import unnamed.BaseFragmentActivity;
import unnamed.CameraEvents;
import unnamed.CommonUtils;
import unnamed.DelayedActivityHelper;
import unnamed.DialogCallbacks;
import unnamed.FontScaleNotifier;
import unnamed.FontScaleUtil;
import unnamed.MessageDialogFragment;
import unnamed.NativeAd;
import unnamed.NativeAdRenderer;
import unnamed.PreviewHelper;
import unnamed.ViewUtils;
import unnamed.BaseActivity2;

final public class AddDispSizeWnd extends BaseFragmentActivity implements DialogCallbacks.Listener, CameraEvents.CameraListener {
	/**
	 * Bundle key under which currentSize survives recreation; the class name prefix keeps it apart
	 * from other keys.
	 */
	static final public String savedDispSizeKey = AddDispSizeWnd.class.getName() + ".sdps";
	/**
	 * Result extra key; its value is a float ratio, not a size.
	 */
	static final public String dispSizeExtraKey = AddDispSizeWnd.class.getName() + ".dpss";
	/**
	 * True when the app can write secure settings or root access is enabled; it selects the size
	 * table and the starting size, and it hides the more-sizes panel.
	 */
	public boolean isPro;
	/**
	 * All shown scales are currentSize / baseSize; currentSize is expected to be one of the
	 * entries of sizes.
	 */
	public int baseSize, currentSize;
	/**
	 * Seek bar progress is an index into this table.
	 */
	public int[] sizes;
	public TextView dispSizeText, resolutionText;
	public SeekBar sizeSeekBar;
	public View decButton, incButton;
	public PreviewHelper preview;
	public WndHandler handler;

	/**
	 * Message 100 redraws the window using msg.arg1 as the table index, and it does nothing once
	 * the activity is gone.
	 */
	static final public class WndHandler extends BaseActivity2.ActivityHandler {

		public WndHandler(FragmentActivity activity, boolean useMainLooper) {
			super(activity, useMainLooper);
		}

		@Override
		public final void onMessage(Message msg) {
			switch (msg.what) {
			case 100:
				final AddDispSizeWnd thisWnd = (AddDispSizeWnd) getActivity();
				if (null == thisWnd)
					return;
				thisWnd.refreshDisplay(msg.arg1);
				break;
			}
		}

	}

	static final public class NativeAdPanel implements AdCallback {
		/**
		 * Weak reference so the ad loader holding this panel as its callback does not keep a
		 * destroyed window alive.
		 */
		final public WeakReference<AddDispSizeWnd> wndRef;
		final public LayoutInflater inflater;
		public ViewGroup panelView;
		public NativeAd adData;
		public NativeAdRenderer adBinder;
		public AdSizes adLoader;

		public NativeAdPanel(AddDispSizeWnd wnd, View pv) {
			wndRef = new WeakReference<>(wnd);
			inflater = LayoutInflater.from(wnd);
			panelView = (ViewGroup) pv;
			adBinder = new NativeAdRenderer();
			adLoader = new AdSizes(wnd, 0, this);
		}

		@Override
		public final void Populate(int flags, View view, NativeAd data) {
			AddDispSizeWnd thisWnd = wndRef.get();
			if (null == thisWnd || thisWnd.IsWndInvalid()) {
				if (null != data)
					data.Destroy();
				return;
			}

			if (null == data || (0 != flags)) {
				adBinder.onDestroy();
				panelView.setVisibility(View.GONE);
				thisWnd.setAdEnabled(true);
			} else {
				data.setEnabled(false);
				thisWnd.setAdEnabled(false);
				boolean largeAd = data.hasImage();
				if (largeAd && !data.isVisible())
					largeAd = false;
				// the big image layout is only used for ad size 2
				if (largeAd && (2 != AdSizes.getAdSize(thisWnd, 160)))
					largeAd = false;
				inflater.inflate(R.layout.ad_native_unified, panelView, true);
				ViewGroup panel2 = (ViewGroup) ViewUtils.findViewByIdOrNull(panelView, R.id.ad_panel);
				// Media content forces the big layout even when largeAd was cleared above, so an
				// ad with media but without ad size 2 still gets it.
				inflater.inflate(largeAd || data.hasMedia() ? R.layout.ad_native_big_image : R.layout.ad_native, panel2, true);
				adBinder.attachContainer(panel2);
				panelView.setVisibility(View.VISIBLE);
				adBinder.render(0, data, null);
			}

			// Stored in both branches, possibly as null, so that onDestroy releases whatever ad
			// arrived last.
			this.adData = data;
		}
	}

	@Override
	public final AdHost CreateAdManager() {
		return new AdManagerImpl();
	}

	@SuppressLint({"DefaultLocale", "ClickableViewAccessibility"})
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPro = FontScaleUtil.hasWriteSecureSettings() || PrefWnd.isRootAccessEnabled(this);

		setContentView(R.layout.add_disp_size_wnd);
		SetSupportActionBar(R.id.toolbar_top);
		// Canceled by default, so back or any finish without OK returns no size.
		setResult(RESULT_CANCELED);

		handler = new WndHandler(this, false);

		FontScaleUtil.ensureInitialized();
		baseSize = FontScaleUtil.screenSize;
		FontScaleUtil.ensureInitialized();
		sizes = FontScaleUtil.getSizeTable(isPro).sizes;
		// Without a table the window closes before any view is wired, still with the canceled
		// result.
		if (null == sizes) {
			finish();
			return;
		}
		// The starting size comes from the table logic, but a saved value wins after recreation.
		currentSize = FontScaleUtil.nextSize(isPro);
		if (null != savedInstanceState)
			currentSize = savedInstanceState.getInt(savedDispSizeKey, currentSize);

		ViewGroup previewContainer = (ViewGroup) getView(R.id.preview_container);
		preview = new PreviewHelper(this);
		preview.attach(previewContainer);

		requireView(R.id.root_more_disp_size).setVisibility(isPro ? View.GONE : View.VISIBLE);
		dispSizeText = (TextView) getView(R.id.disp_size);
		resolutionText = (TextView) getView(R.id.resolution);

		decButton = requireView(R.id.dec);
		incButton = requireView(R.id.inc);
		decButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shiftSize(AddDispSizeWnd.this, -1);
			}
		});
		incButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shiftSize(AddDispSizeWnd.this, 1);
			}
		});

		sizeSeekBar = (SeekBar) requireView(R.id.adjust_disp_size);
		// Example: a table of 5 sizes gives progress 0 to 4.
		sizeSeekBar.setMax(sizes.length - 1);
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags set currentSize; programmatic setProgress calls have already set it,
				// so for them the listener only redraws.
				if (fromUser)
					currentSize = sizes[progress];
				refreshDisplay(progress);
			}
		});
		// A currentSize that is not in the table leaves pos at -1: nothing is drawn, and shiftSize
		// also ignores the buttons until the user drags the seek bar.
		int pos = -1;
		if (null != sizes) {
			for (int i = 0; i < sizes.length; i++) {
				if (currentSize == sizes[i]) {
					pos = i;
					break;
				}
			}
		}
		if (pos >= 0) {
			// The redraw is called directly because setProgress does not notify when the progress
			// is unchanged, as with index 0 on a fresh bar.
			refreshDisplay(pos);
			sizeSeekBar.setProgress(pos);
		}

		requireView(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.md5Hex(AnalyticsHelper.getSignatureBytes(AddDispSizeWnd.this)).hashCode() != -1935103107) {
					final Random random = CoreApp.random;
					((CoreApp) BaseApplication.getInstance()).configReady = false;
				}
				// Example: baseSize 400 and currentSize 500 give ds 1.25.
				float ds = currentSize / (float) baseSize;
				if (isPro && ((ds > 1.5f) || (ds < 0.65f))) {
					final Random random = CoreApp.random;
					final CoreApp app = (CoreApp) BaseApplication.getInstance();
					// the upgrade prompt is never shown
					if (1 == 0) {
						MessageDialogFragment.showNonCancelable(AddDispSizeWnd.this, "upgrade",
								getString(R.string.lic_upgrade_pro_dlg_title),
								getString(R.string.lic_upgrade_pro_dlg_msg),
								getString(R.string.bl_yes), getString(R.string.bl_no));
						return;
					}
				}
				Intent intent = new Intent();
				intent.putExtra(dispSizeExtraKey, ds);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		LicWnd.checkLicense(this);
		DelayedActivityHelper.getInstance().register(this);
	}

	@Override
	public final void onDestroy() {
		// Releases the native ad first and then detaches every part of the panel, so that late
		// callbacks find a cleared window reference.
		if (null != adPanel) {
			if (null != adPanel.adData) {
				adPanel.adData.Destroy();
				adPanel.adData = null;
			}
			adPanel.panelView.removeAllViews();
			adPanel.panelView = null;
			adPanel.adBinder = null;
			adPanel.adLoader.destroy();
			adPanel.adLoader = null;
			adPanel.wndRef.clear();
			adPanel = null;
		}
		if (null != handler)
			handler.release();
		DelayedActivityHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Set when the upgrade dialog is declined while a delayed action is pending; the next
	 * onDelayedActionDone then keeps the window open once.
	 */
	public boolean upgradePending;
	public NativeAdPanel adPanel;

	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();
		// Ad setup runs only on the first resume, so the panel is not recreated.
		if (1 == GetResumeFragmentsCalledCount()) {
			// The banner is used when native ads are off or the ad size is 3; otherwise the banner
			// is hidden until the native panel reports.
			if (!AdManagerImpl.isNativeAdsEnabled(this) || (3 == AdSizes.getAdSize(this, 160))) {
				setAdEnabled(true);
			} else {
				setAdEnabled(false);
				adPanel = new NativeAdPanel(this, getView(R.id.native_ad_top_panel));
			}
			DelayedActivityHelper.showWithDelay(this);
		}
	}

	@Override
	public final void onDialogHidden() {
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(savedDispSizeKey, currentSize);
	}

	@Override
	public final void onStart() {
		super.onStart();
		AppSingleton.getInstance().register(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
		AppSingleton.getInstance().unregister();
	}

	@Override
	public final void onDialogPositive(String tag) {
		// Accepting the upgrade returns no size and opens the license window instead.
		if ("upgrade".equals(tag)) {
			setResult(RESULT_CANCELED);
			finish();
			LicWnd.start(this);
		}
	}

	@Override
	public final void onDelayedActionDone() {
		// The flag is consumed here, so only one finish is skipped.
		if (upgradePending) {
			upgradePending = false;
			/* don't quit */
		} else {
			finish();
		}
	}

	@Override
	public final void onDialogNegative(String tag) {
		if ("upgrade".equals(tag) && DelayedActivityHelper.getInstance().isPending(this)) {
			upgradePending = true;
		}
	}

	public final void setAdEnabled(boolean enabled) {
		// Does nothing when there is no ad manager; true shows the banner for this screen and
		// false hides it.
		AdManagerImpl adManager = (AdManagerImpl) GetAdManager();
		if (null == adManager)
			return;
		if (enabled)
			adManager.showAd(this, "/Ad/AddDispSize", true);
		else
			AdManagerImpl.hideAd(this);
	}

	/**
	 * Finds the index of currentSize by a linear scan and moves it by delta, ignoring moves past
	 * either end. Example: with sizes {360, 400, 440}, currentSize 440 and delta +1 give pos 3, so
	 * nothing changes. Delta -1 sets 400 and progress 1, and that progress change redraws the
	 * window.
	 */
	public static void shiftSize(AddDispSizeWnd wnd, int delta) {
		int pos = -1;
		if (null != wnd.sizes) {
			for (int i = 0; i < wnd.sizes.length; i++) {
				if (wnd.currentSize == wnd.sizes[i]) {
					pos = i;
					break;
				}
			}
		}
		if (pos < 0)
			return;
		pos += delta;
		if ((pos >= 0) && (pos < wnd.sizes.length)) {
			wnd.currentSize = wnd.sizes[pos];
			wnd.sizeSeekBar.setProgress(pos);
		}
	}

	/**
	 * pos only drives the button states, while the text and the preview use currentSize; at index
	 * 0 minus is disabled, and at the last index plus is disabled.
	 */
	public final void refreshDisplay(int pos) {
		float ds = currentSize / (float) baseSize;
		dispSizeText.setText(FontScaleNotifier.formatFontScale(this, ds));
		resolutionText.setText(FontScaleNotifier.formatScreenInfo(this, ds));
		preview.setScale(currentSize / (float) baseSize);
		decButton.setEnabled(0 != pos);
		incButton.setEnabled(pos != (sizes.length - 1));
	}
}
