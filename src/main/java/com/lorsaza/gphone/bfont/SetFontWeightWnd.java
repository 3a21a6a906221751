/*
 * Lets the user keep a list of font weights, preview each one as a card, add or delete weights,
 * and apply one to the system's font_weight_adjustment secure setting. The list lives in
 * fontWeights and is saved in the "app_opts" preferences under "ufw" as a colon-joined string; the
 * last applied weight is saved under "sfw". Applying a weight takes this path: a card's apply
 * button opens a confirm dialog carrying "fw", onDialogAction posts a delayed handler message, and
 * the handler saves "sfw" and calls applyFontWeight. applyFontWeight runs a root shell command or
 * writes Settings.Secure directly. RefreshEvent and FontWeightAppliedEvent arrive through
 * SafeDispatcher and end in refreshFontWeightList, which re-binds the visible cards.
 */
package com.lorsaza.gphone.bfont;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.base.gab.widget.blAutoResizeTextView;
import com.lorsaza.gphone.bfont.magnifier.MagnifierWnd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AdHost;
import unnamed.AdInterleavedAdapter;
import unnamed.AdManagerImpl;
import unnamed.ApiCompat2;
import unnamed.AppReviewHelper;
import unnamed.AppSingleton;
import unnamed.BannerAdFragment;
import unnamed.BaseAdFragment;
import unnamed.BaseApplication;
import unnamed.BaseDialogFragment;
import unnamed.BaseListFragment;
import unnamed.BaseDispatcher;
import unnamed.CameraEvents;
import unnamed.CardGridAdapter;
import unnamed.ChannelResult2;
import unnamed.CommonUtils;
import unnamed.DelayedActivityHelper;
import unnamed.ActivityHelper;
import unnamed.ErrorLogger;
import unnamed.ErrorReporter2;
import unnamed.FontScaleNotifier;
import unnamed.FontMenuActivity;
import unnamed.FontWeightAppliedEvent;
import unnamed.MessageDialogFragment;
import unnamed.NativeAdHolder;
import unnamed.PrefsUtil;
import unnamed.RefreshEvent;
import unnamed.ReflectionGuard;
import unnamed.ResultSupplier;
import unnamed.ReviewDialogFragment;
import unnamed.ReviewFlowLauncher;
import unnamed.SafeDispatcher;
import unnamed.RootHelper;
import unnamed.ShowcaseContract;
import unnamed.ShowcaseFragment;
import unnamed.SignatureCache;
import unnamed.StoreLinkHelper;
import unnamed.SynchronizedLazy;
import unnamed.TutorialHelper;
import unnamed.UpgradeHelper;
import unnamed.ViewUtils;
import unnamed.BaseActivity2;
import unnamed.DialogCallbacks;

/** Allow user to add/remove/apply custom font weight.<br>
 * Note: applying needs root access or the permission to write secure settings.
 */
public final class SetFontWeightWnd extends FontMenuActivity
		implements CameraEvents.CameraListener, BaseAdFragment.DialogListener, DialogCallbacks.Listener,
		BaseDialogFragment.DialogResultListener, ShowcaseFragment.DisplayGate {
	/**
	 * Bundle key for fontWeight, written in onSaveInstanceState and read back in onCreate with 400
	 * as the fallback, so the done dialog keeps its number when the activity is recreated.
	 */
	public static final String STATE_FONT_WEIGHT_KEY = SetFontWeightWnd.class.getName() + ".usw";

	/**
	 * Handler tied to the activity; its only message, WRITE_FONT_WEIGHT_MSG, carries the chosen
	 * weight as a boxed Integer in obj and is sent from onDialogAction.
	 */
	public static final class FontWeightHandler extends BaseActivity2.ActivityHandler {
		private static final int WRITE_FONT_WEIGHT_MSG = 100;

		public FontWeightHandler(FragmentActivity a, boolean resetOnCreate) {
			super(a, resetOnCreate);
		}

		@Override
		public final void onMessage(Message msg) {
			// The activity can be gone by the time a delayed message runs; the write is then
			// dropped.
			SetFontWeightWnd a = (SetFontWeightWnd)getActivity();
			if (a == null) {
				return;
			}
			switch (msg.what) {
				case WRITE_FONT_WEIGHT_MSG: {
					// Clears any other queued write so that only the weight in this message is
					// stored and applied.
					a.getHandler().removeMessages(WRITE_FONT_WEIGHT_MSG);
					// The sender boxes an int into obj, so this cast unboxes it; any other object
					// type in obj would fail here.
					final int fontWeightAdj = (int)msg.obj;
					final int oldVal = a.getSharedPreferences("app_opts", 0).getInt("sfw", 400);
					// Clamps the saved value to 1..1000. For example, 1200 is saved as 1000 and 0
					// as 1, while the unclamped value is still what gets applied and kept in
					// fontWeight.
					int fontWeight = Math.max(Math.min(fontWeightAdj, 1000), 1);
					SharedPreferences.Editor editor = a.getSharedPreferences("app_opts", 0).edit();
					editor.putInt("sfw", fontWeight);
					PrefsUtil.apply(editor);
					ErrorLogger.show(a, "set font weight: " + fontWeight);
					// RefreshEvent is posted only when the saved weight actually changes, so the
					// cards' check marks and apply and delete buttons are rebuilt just then.
					if (oldVal != fontWeight) {
						SafeDispatcher.INSTANCE.post(new RefreshEvent());
					}
					// Kept for the done dialog, which onEventMainThread(FontWeightAppliedEvent)
					// builds from this field.
					a.fontWeight = fontWeightAdj;
					// A root setting in the preferences takes precedence. Without it, the weight
					// is applied only when the app can write secure settings. With neither, "sfw"
					// is still saved but nothing reaches the system.
					if (PrefWnd.isRootAccessEnabled(a)) {
						CoreApp app = (CoreApp)BaseApplication.getInstance();
						boolean proVer = true;
						if (!proVer) {
							MessageDialogFragment.create(a, "UpgradeProFrg",
									a.getString(R.string.lic_upgrade_pro_dlg_title),
									a.getString(R.string.lic_upgrade_pro_dlg_msg),
									a.getString(R.string.bl_yes), a.getString(R.string.bl_no));
						} else {
							a.applyFontWeight(fontWeightAdj);
						}
					} else if (FontScaleNotifier.canWriteSecureSettings(a)) {
						a.applyFontWeight(fontWeightAdj);
					}
				} break;
			}
		}
	}

	/**
	 * Font weight most recently applied, shown in the done message.
	 */
	public int fontWeight;

	/**
	 * The showcase guide is created on first getValue, from onResumeFragments or the func-guide
	 * menu item, and is then reused.
	 */
	public final SynchronizedLazy<ShowcaseFragment> funcGuideLazy = new SynchronizedLazy<>(new ResultSupplier() {
		@Override
		public Object getResult() {
			return ShowcaseFragment.ShowcaseLauncher.getOrCreate(SetFontWeightWnd.this);
		}
	});

	/**
	 * The handler is built on the first getHandler call, not during field initialisation, and
	 * lives until onDestroy releases it.
	 */
	public final SynchronizedLazy<FontWeightHandler> handlerLazy = new SynchronizedLazy<>(new ResultSupplier() {
		@Override
		public Object getResult() {
			return new FontWeightHandler(SetFontWeightWnd.this, false);
		}
	});

	/**
	 * 当前授权状态：0 为专业版，1 为免费版，-1 为未确定
	 */
	public int adsState;

	/**
	 * Supplies the ad manager that onResumeFragments later gets back from GetAdManager and casts
	 * to AdManagerImpl.
	 */
	@Override
	public final AdHost CreateAdManager() {
		return new AdManagerImpl();
	}

	/**
	 * Looked up in onCreate from the layout's font_weight_list fragment;
	 * onActivityResultFragments, onResumeFragments and refreshFontWeightList reach the card list
	 * through it.
	 */
	public FontWeightCardListFrg cardListFragment;
	/**
	 * The stored weights in display order; entry i is shown as card i + CARD_VIEW_FONT_WEIGHT. The
	 * inserts in onCreate and onActivityResultFragments keep it ascending as long as the stored
	 * list is ascending.
	 */
	public final ArrayList<Integer> fontWeights = new ArrayList<>();

	/**
	 * The secure setting stores an offset from 400, so weight 700 writes 300 and weight 300 writes
	 * -100. With root enabled, the command is handed to RootHelper.SetFontWeightCallback and the
	 * method returns. Otherwise a direct write is tried only when secure settings are writable.
	 */
	public final void applyFontWeight(int fontWeight) {
		if (PrefWnd.isRootAccessEnabled(this)) {
			CoreApp app = (CoreApp)BaseApplication.getInstance();
			boolean proVer = true;
			if (proVer) {
				new RootHelper.SetFontWeightCallback(this).execute(new String[] {
						String.format(Locale.US, "settings put secure font_weight_adjustment %d", fontWeight - 400),
				});
			}
			// Root mode stops here, so the direct Settings.Secure write is not tried as well.
			return;
		}
		if (FontScaleNotifier.canWriteSecureSettings(this)) {
			try {
				// Any failure is swallowed, for example a SecurityException if the permission has
				// been revoked. In that case no FontWeightAppliedEvent is posted and no done
				// dialog appears.
				Settings.Secure.putInt(getContentResolver(),
						"font_weight_adjustment", fontWeight - 400);
				// reported as the root path reports it
				SafeDispatcher.INSTANCE.post(new FontWeightAppliedEvent());
			} catch (Throwable ignore) {}
		}
	}

	/**
	 * Every handler use goes through here so that the lazy instance is created once and shared.
	 */
	public final FontWeightHandler getHandler() {
		return handlerLazy.getValue();
	}

	/**
	 * 卡片视图类型 - 必须连续
	 */
	private static final int CARD_VIEW_OPTIONS = 0;// 选项菜单卡片
	private static final int CARD_VIEW_SYSTEM = CARD_VIEW_OPTIONS + 1;// 当前字重信息卡片
	private static final int CARD_VIEW_FONT_WEIGHT = CARD_VIEW_SYSTEM + 1;// 字重卡片[固定],卡片列表从此开始
	/**
	 * Gives 3 view types (options 0, system 1, weight 2). This count is returned by
	 * getViewTypeCount and also passed to CardGridAdapter, so adding a card type means changing
	 * both through this constant.
	 */
	private static final int CARD_VIEW_TYPE_NUM = CARD_VIEW_FONT_WEIGHT + 1;

	/**
	 * Stored as the tag of each card view and reused when ListView recycles that view. It holds
	 * the fragment only weakly, so a recycled tag does not keep a destroyed fragment alive.
	 */
	public abstract static class CardHolder {
		public final int viewType;
		public final WeakReference<FontWeightCardListFrg> fragmentRef;

		/**
		 * 卡片在列表中的位置
		 */
		public int position;

		public CardHolder(FontWeightCardListFrg frg, int viewType) {
			this.viewType = viewType;
			fragmentRef = new WeakReference<>(frg);
		}

		/**
		 * Create card view.
		 * @param inflater LayoutInflater
		 * @param parent The parent that this card view will be attached to
		 * @return a newly created card view
		 */
		public abstract View createView(LayoutInflater inflater, ViewGroup parent);

		/**
		 * Returns null when the fragment has been collected or is no longer attached to an
		 * activity; every caller checks for this and stops.
		 */
		public final SetFontWeightWnd getOwnerWnd() {
			FontWeightCardListFrg frg = fragmentRef.get();
			return frg != null ? (SetFontWeightWnd)frg.getActivity() : null;
		}

		/**
		 * Caller must setup {@code position} before call this method.
		 */
		public abstract void updateView();
	}

	/**
	 * boundFontWeight records which weight the preview container was last inflated for. -1 means
	 * none yet, which forces an inflate on the next updateView.
	 */
	public abstract static class PreviewCardHolder extends CardHolder {
		/**
		 * 视图绑定的字重
		 */
		public int boundFontWeight = -1;// 初始

		/**
		 * 普通文本预览容器
		 */
		public ViewGroup previewContainer;

		public PreviewCardHolder(FontWeightCardListFrg frg, int viewType) {
			super(frg, viewType);
		}
	}

	/**
	 * Builds a preview at a given weight without touching the system setting, by inflating
	 * preview_frg through a context whose configuration carries the wanted weight adjustment.
	 */
	public static final class PreviewInflater {
		public static void inflatePreview(Context context, ViewGroup previewContainer,
				int fontWeight) {
			// The Configuration copy constructor is used so that changing the weight does not
			// alter the activity's own live configuration.
			Configuration oldConfig = new Configuration(context.getResources().getConfiguration());
			ApiCompat2.setFontWeightAdjustment(oldConfig, fontWeight - 400);
			Context context2 = context.createConfigurationContext(oldConfig);
			// The configuration context has no activity theme, so it is wrapped with the caller's
			// theme to let the preview layout resolve themed attributes.
			ContextThemeWrapper context3 = new ContextThemeWrapper(context2, context.getTheme());

			// Previews are re-inflated whenever the bound weight changes; clearing the container
			// first keeps one preview instead of stacking them.
			previewContainer.removeAllViews();
			LayoutInflater.from(context3).inflate(R.layout.preview_frg, previewContainer, true);
		}
	}

	/**
	 * 当前字重
	 */
	public static final class SysFontWeightCardHolder extends PreviewCardHolder {
		/**
		 * Card at position 1 that shows the weight the system currently uses, read on every bind.
		 */
		public TextView curWeightView;

		public SysFontWeightCardHolder(FontWeightCardListFrg frg, int viewType) {
			super(frg, viewType);
		}

		/**
		 * Reads the live system weight each time, but inflates only when it differs from the bound
		 * one. For example, binding twice while the system stays at 400 inflates once and then
		 * just resets the label.
		 */
		@SuppressLint("SetTextI18n")
		@Override
		public final void updateView() {
			SetFontWeightWnd a = getOwnerWnd();
			if (a == null) {
				return;
			}
			int curFontWeight = FontScaleNotifier.getFontWeightAdjustment(a);
			if (boundFontWeight != curFontWeight) {// changed
				boundFontWeight = curFontWeight;
				PreviewInflater.inflatePreview(a, previewContainer, curFontWeight);
			}
			curWeightView.setText(a.getString(R.string.cur_font_weight,
					String.valueOf(curFontWeight)));
		}

		@Override
		public final View createView(LayoutInflater inflater, ViewGroup parent) {
			// The new view's preview container is empty, so boundFontWeight goes back to -1 to
			// make the first updateView inflate it.
			View view = inflater.inflate(R.layout.card_sys_font_weight, parent, false);
			previewContainer = ViewUtils.findViewByIdOrNull(view, R.id.preview_container);
			boundFontWeight = -1;
			curWeightView = ViewUtils.findViewByIdOrNull(view, R.id.cur_font_weight);
			return view;
		}
	}

	/**
	 * 字重
	 */
	public static final class FontWeightCardHolder extends PreviewCardHolder implements View.OnClickListener {
		/**
		 * Card for one list entry, with a preview plus apply and delete buttons that this holder
		 * handles itself.
		 */
		public TextView curWeightView;
		public Button applyButton;
		public Button deleteButton;

		public FontWeightCardHolder(FontWeightCardListFrg frg, int viewType) {
			super(frg, viewType);
		}

		/**
		 * position was set by getView before this click could happen, and it picks the weight from
		 * the adapter. Both buttons stop when the window is gone or hidden, or when
		 * showRootOrAdbHint has just shown its permission dialog.
		 */
		@Override
		public final void onClick(View v) {
			SetFontWeightWnd a = getOwnerWnd();
			FontWeightCardListFrg frg = fragmentRef.get();
			if (a == null || frg == null) {
				return;
			}
			final int fontWeightAdj = frg.adapter.getItem(position);
			int id = v.getId();
			if (id == R.id.apply) {
				// When AppSingleton.unregister() returns true an upgrade prompt is shown, and the
				// apply flow still goes on below.
				if (AppSingleton.getInstance().unregister()) {
					UpgradeHelper.showPrompt(a);
				}
				//noinspection ConstantConditions
				if (a.IsWndInvalid() || !a.IsVisible() || a.showRootOrAdbHint()) {
					return;
				}
				Fragment frag = MessageDialogFragment.create(a, "ApplyConfirmDlgFrg",
						a.getString(R.string.update_font_weight_confirm_title),
						a.getString(R.string.update_font_weight_confirm, String.valueOf(fontWeightAdj)),
						a.getString(R.string.bl_yes), a.getString(android.R.string.cancel));
				// Without a live dialog whose arguments can be changed, the weight is not
				// attached. onDialogAction would then read 0 for "fw" and do nothing.
				if (frag == null || frag.isStateSaved()) {
					return;
				}
				Bundle args = frag.getArguments();
				if (args == null) {
					return;
				}
				// Read back under the same "fw" key by onDialogAction for the "ApplyConfirmDlgFrg"
				// tag.
				args.putInt("fw", fontWeightAdj);
			} else if (id == R.id.delete) {
				//noinspection ConstantConditions
				if (a.IsWndInvalid() || !a.IsVisible() || a.showRootOrAdbHint()) {
					return;
				}
				// The delete confirmation comes back through onDialogConfirmed with the tag
				// "DelConfirmDlgFrg", which reads "fw" from the result.
				DeleteConfirmDlg frag = (DeleteConfirmDlg) BaseAdFragment.showDialog(
						DeleteConfirmDlg.class, a, "DelConfirmDlgFrg",
						a.getString(R.string.del_font_weight_confirm_title),
						a.getString(R.string.del_font_weight_confirm, String.valueOf(fontWeightAdj)),
						a.getString(R.string.bl_menu_delete),
						a.getString(android.R.string.cancel));
				if (frag == null || frag.isStateSaved()) {
					return;
				}
				Bundle args = frag.getArguments();
				if (args == null) {
					return;
				}
				args.putInt("fw", fontWeightAdj);
			}
		}

		/**
		 * Example with saved weight 700 and system weight 300: card 700 gets the saved-weight
		 * prefix, a disabled apply button and no delete button. Card 400 gets the normal label and
		 * never shows delete. Card 300 hides delete because it matches the system weight.
		 */
		@SuppressLint("SetTextI18n")
		@Override
		public final void updateView() {
			SetFontWeightWnd a = getOwnerWnd();
			FontWeightCardListFrg frg = fragmentRef.get();
			if (a == null || frg == null) {
				return;
			}
			final int fontWeight = frg.adapter.getItem(position);
			// Uses the same 400 default as the handler, so before anything has been saved the 400
			// card counts as applied.
			final int savedFw = a.getSharedPreferences("app_opts", 0).getInt("sfw", 400);

			if (boundFontWeight != fontWeight) {// changed
				boundFontWeight = fontWeight;
				PreviewInflater.inflatePreview(a, previewContainer, fontWeight);
			}

			String fontWeightText = String.valueOf(fontWeight);
			if (savedFw == fontWeight) {
				// The prefix marks the card whose weight is the last one saved to "sfw".
				fontWeightText = "\u2713 " + fontWeightText;
			}
			if (fontWeight == 400) {
				fontWeightText += " (" + a.getString(R.string.normal) + ")";
			}
			curWeightView.setText(fontWeightText);
			applyButton.setEnabled(savedFw != fontWeight);
			// Delete is offered only for weights that are not 400, not the saved one and not the
			// system's current one; onDialogConfirmed checks 400 and the system weight again
			// before removing.
			boolean canDel = fontWeight != 400 && savedFw != fontWeight;
			if (canDel) {// could be the system font weight
				canDel = fontWeight != FontScaleNotifier.getFontWeightAdjustment(a);
			}
			deleteButton.setVisibility(canDel ? View.VISIBLE : View.GONE);
		}

		/**
		 * Reset to -1 for the same reason as on the system card. Both buttons are routed back to
		 * this holder's onClick, which tells them apart by view id.
		 */
		@Override
		public final View createView(LayoutInflater inflater, ViewGroup parent) {
			View view = inflater.inflate(R.layout.card_font_weight, parent, false);
			previewContainer = ViewUtils.findViewByIdOrNull(view, R.id.preview_container);
			boundFontWeight = -1;
			curWeightView = ViewUtils.findViewByIdOrNull(view, R.id.cur_font_weight);
			applyButton = ViewUtils.findViewByIdOrNull(view, R.id.apply);
			applyButton.setOnClickListener(this);
			deleteButton = ViewUtils.findViewByIdOrNull(view, R.id.delete);
			deleteButton.setOnClickListener(this);
			return view;
		}
	}

	/**
	 * 加号,帮助之类,推荐应用,购买
	 */
	public static final class OptionsCardHolder extends CardHolder implements View.OnClickListener {
		/**
		 * Null until createView runs; updateView checks for that before touching it.
		 */
		public TextView purchaseView;
		public OptionsCardHolder(FontWeightCardListFrg frg, int viewType) {
			super(frg, viewType);
		}

		/**
		 * Buttons are told apart by view id. The gift box has no fixed action, so its tag decides
		 * it: "TriggerAd" reattaches the native ad, and a null tag opens the store link.
		 */
		@Override
		public final void onClick(View v) {
			SetFontWeightWnd a = getOwnerWnd();
			if (a == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.menu_magnifier) {
				// When this call returns false, the outcome comes back as request code 12 in
				// onActivityResultFragments, which launches the magnifier once the request
				// succeeds.
				if (RuntimePermissionsWnd.startPermissionRequest(a,
						12,
						null, new String[] {Manifest.permission.CAMERA})) {
					MagnifierWnd.launch(a);
				}
			} else if (id == R.id.menu_add) {
				new Signature(SignatureCache.getInstance().getSignature(a)).hashCode();
				// Adding needs write access to secure settings. Without it the hint dialog is
				// shown; with it, AddFontWeightWnd opens as request 20, and the new weight is
				// merged into the list in onActivityResultFragments.
				if (!a.showRootOrAdbHint()) {
					CoreApp app = (CoreApp)BaseApplication.getInstance();
					boolean proVer = true;
					if (!proVer && a.fontWeights.size() >= 4) {
						if (!a.IsWndInvalid()) {
							MessageDialogFragment.create(a, "UpgradeProFrg",
									a.getString(R.string.lic_upgrade_pro_dlg_title),
									a.getString(R.string.lic_max_font_weight_num, 4),
									a.getString(R.string.bl_yes), a.getString(R.string.bl_no));
						}
					} else {
						a.startActivityForResult(new Intent(a, AddFontWeightWnd.class), 20);
					}
				}
			} else if (id == R.id.menu_help) {
				AboutWnd.start(a, 0, -1);
			} else if (id == R.id.menu_purchase) {
				LicWnd.start(a);
			} else {
				// The tag is set in createView: "TriggerAd" when a native ad holder was created,
				// and null for the store-link fallback.
				String targetTag = (String)v.getTag();
				if (ErrorReporter2.equalsNullSafe("TriggerAd", targetTag)) {
					FontWeightCardListFrg frg = fragmentRef.get();
					if (frg != null && frg.giftAd != null) {
						frg.giftAd.reattach(a, ViewUtils.findViewByIdOrNull(v, R.id.menu_gift_img));
					}
				} else if (targetTag == null) {
					StoreLinkHelper.openLink(a);
				}
			}
		}

		/**
		 * Runs after createView on each bind, so purchaseView is normally set by then.
		 */
		@Override
		public final void updateView() {
			if (purchaseView != null) {
				CoreApp app = (CoreApp)BaseApplication.getInstance();
				boolean proVer = true;
				purchaseView.setVisibility(proVer ? View.GONE : View.VISIBLE);
			}
		}

		/**
		 * Each entry is wired to this holder as listener. The magnifier entry is hidden, with no
		 * listener, on devices without the camera feature.
		 */
		@Override
		public final View createView(LayoutInflater inflater, ViewGroup parent) {
			View view = inflater.inflate(R.layout.card_font_weight_options, parent, false);
			Context context = inflater.getContext();

			TextView menuMagnifierView = ViewUtils.findViewByIdOrNull(view, R.id.menu_magnifier);
			if (context.getPackageManager()
					.hasSystemFeature("android.hardware.camera")) {// MagnifierWnd
				menuMagnifierView.setCompoundDrawables(null, loadTintedIcon(context, R.drawable.ic_action_magnifier_text_48),
						null, null);
				menuMagnifierView.setOnClickListener(this);
			} else {
				menuMagnifierView.setVisibility(View.GONE);
			}

			TextView addView = ViewUtils.findViewByIdOrNull(view, R.id.menu_add);
			if (addView != null) {
				addView.setCompoundDrawables(null, loadTintedIcon(context, R.drawable.ic_action_add), null, null);
				addView.setOnClickListener(this);
			}

			View menuGiftBox = ViewUtils.findViewByIdOrNull(view, R.id.menu_gift_box);
			TextView menuGiftText = ViewUtils.findViewByIdOrNull(view, R.id.menu_gift_text);
			ImageView menuGiftImageView = ViewUtils.findViewByIdOrNull(view, R.id.menu_gift_img);
			// Starts hidden so that the native-ad check below decides whether the gift box appears
			// at all.
			menuGiftBox.setVisibility(View.GONE);
			// With native ads enabled, the box becomes an ad slot tagged "TriggerAd" when the
			// fragment is still reachable, or a store-link entry with a null tag when it is not.
			// With native ads off it stays hidden.
			if (AdManagerImpl.isNativeAdsEnabled(context)) {
				if (AdManagerImpl.isNativeAdsEnabled(context) &&
						menuGiftBox.getVisibility() == View.GONE) {
					FontWeightCardListFrg frg = fragmentRef.get();
					if (frg != null) {
						menuGiftBox.setOnClickListener(this);
						menuGiftBox.setVisibility(View.VISIBLE);
						menuGiftBox.setTag("TriggerAd");
						menuGiftText.setText(R.string.bl_recommend_you);
						if (menuGiftText instanceof blAutoResizeTextView) {
							((blAutoResizeTextView)menuGiftText).setMinTextSize(14 * ActivityHelper.density);
						}
						// The fragment owns this holder and releases it in onDestroyView; onClick
						// reattaches it through frg.giftAd.
						frg.giftAd = new NativeAdHolder(context, menuGiftImageView, menuGiftText);
					}
				}
				if (menuGiftBox.getVisibility() == View.GONE) {
					menuGiftBox.setOnClickListener(this);
					menuGiftBox.setVisibility(View.VISIBLE);
					menuGiftBox.setTag(null);
					menuGiftText.setText(R.string.bl_recommend_you);
				}
			}

			purchaseView = ViewUtils.findViewByIdOrNull(view, R.id.menu_purchase);
			purchaseView.setCompoundDrawables(null, loadTintedIcon(context, R.drawable.ic_action_purchase), null, null);
			purchaseView.setOnClickListener(this);

			TextView helpView = ViewUtils.findViewByIdOrNull(view, R.id.menu_help);
			helpView.setCompoundDrawables(null, loadTintedIcon(context, R.drawable.ic_action_help), null, null);
			helpView.setOnClickListener(this);

			return view;
		}

		// tinted icon with fixed 40dp bounds
		public static Drawable loadTintedIcon(Context context, int iconRedId) {
			// mutate() gives this icon its own state, so the tint does not spread to other users
			// of the same drawable. Bounds are set explicitly because setCompoundDrawables uses
			// them as given, unlike the intrinsic-bounds variant. Returns null if the resource
			// does not resolve.
			Drawable icon = AppCompatResources.getDrawable(context, iconRedId);
			if (icon != null) {
				icon = icon.mutate();
				DrawableCompat.setTint(icon, CommonUtils.getAdTextColor(context));
				DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_IN);

				int iconSize = ActivityHelper.dpToPx(40);
				icon.setBounds(0, 0, iconSize, iconSize);
			}
			return icon;
		}
	}

	/**
	 * 卡片列表
	 */
	public static final class FontWeightCardListFrg extends BaseListFragment {
		/**
		 * The options card type, which is position 0 of the list.
		 */
		public static final int DEFAULT_VIEW_TYPE = CARD_VIEW_OPTIONS;
		public ListView listView;
		public CardListAdapter adapter;
		public NativeAdHolder giftAd;

		public FontWeightCardListFrg() {}

		/**
		 * The native ad view is going away, so its holder is released and cleared. A fresh one is
		 * created the next time the options card's createView runs.
		 */
		@Override
		public final void onDestroyView() {
			super.onDestroyView();
			if (giftAd != null) {
				giftAd.release();
			}
			giftAd = null;

			if (listAdapter != null) {
				if (listAdapter instanceof CardListAdapter) {
					CardListAdapter.refreshCardTags(listView);
				} else if (listAdapter instanceof AdInterleavedAdapter) {
					AdInterleavedAdapter adapter = (AdInterleavedAdapter)listAdapter;
					CardListAdapter cardAdapter = (CardListAdapter)adapter.wrappedAdapter;
					CardListAdapter.refreshCardTags(listView);
					adapter.destroy();
				}
			}
		}

		/**
		 * The 16dp top padding with clipToPadding off leaves a gap above the first card while
		 * letting cards scroll through it. The card adapter is wrapped in CardGridAdapter, which
		 * becomes the list's adapter, and the casts in refreshFontWeightList, onResumeFragments
		 * and onActivityResultFragments depend on this.
		 */
		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			ensureListView();
			ensureListView();
			listView = getListView();
			listView.setPadding(0, ActivityHelper.dpToPx(16), 0, 0);
			listView.setClipToPadding(false);
			listView.setDivider(null);
			adapter = new CardListAdapter(this);

			Context context = requireContext();
			CardGridAdapter adapter2 = new CardGridAdapter(context, 3, CARD_VIEW_TYPE_NUM, adapter);
			// Sets the first ad state; onResumeFragments updates it whenever adsState changes.
			adapter2.setAdsEnabled(AdManagerImpl.isNativeAdsEnabled(context));
			setListAdapter(adapter2);
			setListShown(true, true);
		}

		/**
		 * 卡片视图列表适配器类
		 */
		public final class CardListAdapter extends BaseAdapter {
			/**
			 * Inflater from the activity, shared by every holder's createView.
			 */
			public final LayoutInflater inflater;

			public CardListAdapter(FontWeightCardListFrg frg) {
				this.inflater = LayoutInflater.from(frg.getActivity());
			}

			/**
			 * Two fixed cards plus one per weight, so three weights give 5 rows. A detached
			 * fragment counts as an empty list and gives 2.
			 */
			@Override
			public final int getCount() {
				SetFontWeightWnd a = (SetFontWeightWnd)getActivity();
				List<Integer> fontWeights = (a != null ? a.fontWeights : null);
				if (fontWeights == null) {
					fontWeights = Collections.EMPTY_LIST;
				}
				return fontWeights.size() + CARD_VIEW_FONT_WEIGHT;
			}

			/**
			 * Positions from CARD_VIEW_FONT_WEIGHT on map to fontWeights[position - 2]; with [300,
			 * 400, 700], position 3 gives 400. Positions 0 and 1, and any out of range, give 0,
			 * which no real weight equals.
			 */
			@Override
			public final Integer getItem(int position) {
				int fontWeight = 0;
				if (position >= CARD_VIEW_FONT_WEIGHT || position == CARD_VIEW_FONT_WEIGHT) {
					position -= CARD_VIEW_FONT_WEIGHT;
					SetFontWeightWnd a = (SetFontWeightWnd)getActivity();
					List<Integer> v = (a != null ? a.fontWeights : null);
					if (v == null) {
						v = Collections.EMPTY_LIST;
					}
					if (position >= 0 && position < v.size()) {
						fontWeight = v.get(position);
					}
				}
				return fontWeight;
			}

			@Override
			public final long getItemId(int position) {
				return position;
			}

			@Override
			public final boolean areAllItemsEnabled() {
				return false;
			}

			/**
			 * Rows are never selectable; all interaction goes through the buttons inside the
			 * cards.
			 */
			@Override
			public final boolean isEnabled(int position) {
				return false;
			}

			@Override
			public final int getViewTypeCount() {
				return CARD_VIEW_TYPE_NUM;
			}

			/**
			 * Position 0 maps to 0 and position 1 to 1; every later position shares the
			 * weight-card type 2.
			 */
			@Override
			public final int getItemViewType(int position) {
				return position < CARD_VIEW_FONT_WEIGHT ? position : CARD_VIEW_FONT_WEIGHT;
			}

			/**
			 * A recycled view is reused only if its tag is a holder of the same view type;
			 * otherwise its tag is cleared and a new holder and view are built. Every returned
			 * view carries its holder as tag, which the recycling check relies on.
			 */
			@Override
			public final View getView(int position, View convertView, ViewGroup parent) {
				int viewType = getItemViewType(position);
				if (convertView != null) {
					CardHolder holder = (CardHolder)convertView.getTag();
					if (holder != null) {
						if (viewType != holder.viewType) {
							convertView.setTag(null);
							convertView = null;
						}
					} else {
						convertView = null;
					}
				}
				CardHolder holder;
				if (convertView == null) {
					final FontWeightCardListFrg frg = FontWeightCardListFrg.this;
					switch (viewType) {
						case CARD_VIEW_OPTIONS:
							holder = new OptionsCardHolder(frg, CARD_VIEW_OPTIONS);
							break;
						case CARD_VIEW_SYSTEM:
							holder = new SysFontWeightCardHolder(frg, CARD_VIEW_SYSTEM);
							break;
						default:
							holder = new FontWeightCardHolder(frg, CARD_VIEW_FONT_WEIGHT);
							break;
					}
					convertView = holder.createView(inflater, parent);
					convertView.setTag(holder);
				} else {
					holder = (CardHolder)convertView.getTag();
				}

				if (holder != null) {
					// updateView reads position to look up its weight, so the position has to be
					// assigned first.
					holder.position = position;
					holder.updateView();
				}
				return convertView;
			}

			public static void refreshCardTags(ListView listView) {
				if (listView == null) {
					return;
				}
				for (int i = 0; i < listView.getChildCount(); ++i) {
					Object tag = listView.getChildAt(i).getTag();
					if (tag instanceof CardHolder) {
						CardHolder holder = (CardHolder)tag;
						// do nothing here
					}
				}
			}
		}
	}

	/**
	 * Returns true, after showing a dialog, when the window is usable and visible but secure
	 * settings cannot be written. The dialog explains the ADB grant when ReflectionGuard reports
	 * ADB available, and root otherwise. Callers treat true as "stop".
	 */
	public final boolean showRootOrAdbHint() {
		if (!IsWndInvalid() && IsVisible() && !FontScaleNotifier.canWriteSecureSettings(this)) {
			if (ReflectionGuard.isAdbAvailable()) {
				MessageDialogFragment.create(this, "AdbPermissionDlgFrg", null,
						getString(R.string.dlg_adb_grant_permission), getString(android.R.string.ok),
						getString(android.R.string.cancel));
			} else {
				ReviewDialogFragment.newInstance(this, null, getString(R.string.root_set_disp_size));
			}
			return true;
		}
		return false;
	}

	/**
	 * Request 12 retries the camera permission and opens the magnifier. Request 20 merges a weight
	 * returned by AddFontWeightWnd into the list.
	 */
	@Override
	public final void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 12:
				if (resultCode == android.app.Activity.RESULT_OK &&
						RuntimePermissionsWnd.startPermissionRequest(this,
								12,
								null, new String[] {Manifest.permission.CAMERA})) {
					MagnifierWnd.launch(this);
				}
				break;
			case 20:
				if (resultCode == android.app.Activity.RESULT_OK && data != null) {
					final int weight = data.getIntExtra(AddFontWeightWnd.weightResultKey, 0);
					// A missing extra reads as 0 and is ignored. A weight already in the list gets
					// a duplicate notice and nothing else.
					if (weight > 0) {
						final String weightText = String.valueOf(weight);
						// check duplicated
						for (int v : fontWeights) {
							if (v == weight) {
								if (!IsWndInvalid()) {
									BaseAdFragment.showDialog(BannerAdFragment.class, this,
											"AddDuplicatedFontWeightDlgFrg",
											null, getString(R.string.add_font_weight_duplicated, weightText),
											getString(android.R.string.ok), null);
								}
								return;
							}
						}

						// Finds the first entry greater than the new weight. Adding 550 to [300,
						// 400, 700] stops at index 2 and gives [300, 400, 550, 700], saved as
						// "300:400:550:700".
						int insertPos = 0;
						while (insertPos < fontWeights.size() &&
								weight >= fontWeights.get(insertPos)) {
							++insertPos;
						}
						if (insertPos == -1) {
							fontWeights.add(weight);
						} else {
							fontWeights.add(insertPos, weight);
						}
						SharedPreferences.Editor editor = getSharedPreferences("app_opts", 0).edit();
						editor.putString("ufw", TextUtils.join(":", fontWeights));
						PrefsUtil.apply(editor);
						refreshFontWeightList();

						FontWeightCardListFrg frg = cardListFragment;
						int foundPos = -1;
						// Searches card indices; the two fixed cards return 0 and cannot match a
						// positive weight. In the example, 550 sits at card index 4.
						for (int i = 0, itemNum = frg.adapter.getCount(); i < itemNum; ++i) {
							int fw = frg.adapter.getItem(i);
							if (weight == fw) {
								foundPos = i;
								break;
							}
						}
						if (foundPos >= 0) {
							CardGridAdapter adapter2 = (CardGridAdapter)frg.listAdapter;
							// The list shows CardGridAdapter, which can interleave ads, so the card
							// index has to be mapped to a list position before scrolling to it.
							int listPosition = adapter2.toListPosition(foundPos);
							frg.ensureListView();
							frg.getListView().setSelection(listPosition);
						}
					}
				}
				break;
		}
	}

	public static final class ApplyConfirmDlgHolder {
		public static final ApplyConfirmDlgHolder INSTANCE = new ApplyConfirmDlgHolder();
	}

	/**
	 * Restores fontWeight, binds the activity to SafeDispatcher events, then loads the saved
	 * weights and adds the current system weight so it gets a card.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_font_weight_wnd);
		SetSupportActionBar(R.id.toolbar_top);

		if (savedInstanceState != null) {
			fontWeight = savedInstanceState.getInt(STATE_FONT_WEIGHT_KEY, 400);
		}

		cardListFragment = (FontWeightCardListFrg) getSupportFragmentManager().findFragmentById(R.id.font_weight_list);
		new BaseDispatcher.EventBinder(SafeDispatcher.INSTANCE, this, this);

		fontWeights.clear();
		// Empty and non-numeric parts are skipped, so "300::x:700" loads as [300, 700]. With
		// nothing stored, the default gives 300, 400 and 700.
		String s = getSharedPreferences("app_opts", 0).getString("ufw", "300:400:700");
		ArrayList<Integer> v = new ArrayList<>();
		if (!TextUtils.isEmpty(s)) {
			String[] parts = TextUtils.split(s, ":");
			v = new ArrayList<>(parts.length);

			for (String part : parts) {
				try {
					if (!TextUtils.isEmpty(part)) {
						v.add(Integer.parseInt(part));
					}
				} catch (Exception ignore) {
				}
			}
		}
		fontWeights.addAll(v);

		// Inserts the system weight before the first larger entry and stops at an equal one.
		// System weight 500 with [300, 400, 700] gives [300, 400, 500, 700]. The added entry is
		// not written back to "ufw" here.
		int fontWeight = FontScaleNotifier.getFontWeightAdjustment(this);
		for (int i = 0, size = fontWeights.size(); i < size; ++i) {
			int fw = fontWeights.get(i);
			if (fw == fontWeight) {
				break;
			}
			if (fw > fontWeight) {
				fontWeights.add(i, fontWeight);
				break;
			}
		}
		// -1 never equals a real state, so the first onResumeFragments always applies the ad setup
		// and refreshes the list.
		adsState = -1;

		LicWnd.checkLicense(this);
		Intent intent = getIntent();
		// Opening with EXTRA_SW set to 1 also opens the license screen, posted through the handler
		// rather than started directly.
		if (intent != null &&
				intent.getIntExtra(MainWnd.EXTRA_SW, 0) == 1) {
			getHandler().postStartActivity(LicWnd.createIntent(this));
		}

		// The review prompt is checked only on a fresh start, not when the activity is recreated.
		if (savedInstanceState == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			int appUseCount = prefs.getInt("app_use_count", 0);
			AppReviewHelper.showReviewPromptIfDue(this, appUseCount);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		InflateMenu(R.menu.set_font_weight_wnd, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		// The handler is released before super.onDestroy, and pending delayed-activity work for
		// this activity is cancelled.
		getHandler().release();

		DelayedActivityHelper.getInstance().cancel(this);
		super.onDestroy();
	}

	/**
	 * Posted when the saved weight changes; re-binds the visible cards so check marks and buttons
	 * follow the new value.
	 */
	public final void onEventMainThread(RefreshEvent RE) {
		refreshFontWeightList();
	}

	/**
	 * Refreshes the cards, records the apply time under "lsfwut", and shows the done dialog with
	 * the weight the handler stored in fontWeight, also attached as "fw".
	 */
	public final void onEventMainThread(FontWeightAppliedEvent E) {
		refreshFontWeightList();

		long currTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = getSharedPreferences("app_opts", 0).edit();
		editor.putLong("lsfwut", currTime);
		PrefsUtil.apply(editor);
		if (PrefWnd.isRootAccessEnabled(this) || FontScaleNotifier.canWriteSecureSettings(this)) {
			DoneMsgDlg frag = (DoneMsgDlg) BaseAdFragment.showDialog(DoneMsgDlg.class, this, "DoneMsgDlgFrg", null,
					getString(R.string.done_font_weight_msg, String.valueOf(fontWeight)),
					getString(R.string.bl_close), null);
			if (frag == null || frag.isStateSaved()) {
				return;
			}
			Bundle args = frag.getArguments();
			if (args == null) {
				return;
			}
			args.putInt("fw", fontWeight);
		}
	}

	public static final class DoneMsgDlg extends BannerAdFragment {
		public static final DoneMsgDlgHolder INSTANCE = new DoneMsgDlgHolder();
		public static final class DoneMsgDlgHolder {}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * While the window is invalid, every item goes to the base class; otherwise the license and
	 * guide items are handled here.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (IsWndInvalid()) {
			return super.onOptionsItemSelected(item);
		}

		int itemId = item.getItemId();
		if (itemId == R.id.menu_view_lic) {
			LicWnd.start(this);
		} else if (itemId == R.id.menu_func_guide) {
			// true marks the guide as requested by the user, while onResumeFragments shows it with
			// false.
			funcGuideLazy.getValue().display(true);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuView = menu.findItem(R.id.menu_view_lic);
		if (menuView != null) {
			CoreApp app = (CoreApp)BaseApplication.getInstance();
			menuView.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * From the second recorded app use on, the guide is offered on each resume. The ad block runs
	 * only when the computed state differs from adsState: the banner ad is shown when native ads
	 * are off and hidden when they are on.
	 */
	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int appUseCount = prefs.getInt("app_use_count", 0);
		if (appUseCount >= 2) {
			funcGuideLazy.getValue().display(false);
		}

		CoreApp app = (CoreApp)BaseApplication.getInstance();
		boolean proVer = true;
		int newAdsState = proVer ? 0 : 1;
		if (adsState != newAdsState) {
			adsState = newAdsState;
			boolean nativeAdsEnabled = AdManagerImpl.isNativeAdsEnabled(this);
			{
				FontWeightCardListFrg frg = cardListFragment;
				CardGridAdapter adapter2 = (CardGridAdapter)frg.listAdapter;
				if (adapter2 != null) {
					adapter2.setAdsEnabled(nativeAdsEnabled);
				}
				AdHost adManager = GetAdManager();
				if (adManager instanceof AdManagerImpl) {
					if (!nativeAdsEnabled) {
						((AdManagerImpl)adManager).showAd(this, "/Ad/SetFontWeight", true);
					} else {
						AdManagerImpl.hideAd(this);
					}
				}
				refreshFontWeightList();
			}
		}

		// Only the first onResumeFragments of this instance shows delayed content and, unless the
		// activity was recreated, the permission hint.
		int curResumeCount = GetResumeFragmentsCalledCount();
		if (curResumeCount == 1) {
			DelayedActivityHelper.showWithDelay(this);
			if (!IsReCreated()) {
				showRootOrAdbHint();
			}
		}
	}

	/**
	 * Pairs with the restore in onCreate under STATE_FONT_WEIGHT_KEY.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_FONT_WEIGHT_KEY, this.fontWeight);
	}

	/**
	 * Registration here is undone in onStop, so AppSingleton holds this activity only while it is
	 * started.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		AppSingleton.getInstance().register(this);
	}

	public static final class DeleteConfirmDlg extends BannerAdFragment {
		public static final DeleteConfirmDlgHolder INSTANCE = new DeleteConfirmDlgHolder();

		public static final class DeleteConfirmDlgHolder {}
	}

	@Override
	public final void onStop() {
		super.onStop();
		AppSingleton.getInstance().unregister();
	}

	/**
	 * Delete: 0 means no weight was attached. The 400 and current-system checks are repeated
	 * because the system weight may have changed while the dialog was open. The first matching
	 * entry is removed and the list is saved and refreshed. Done dialog: starts the review flow
	 * after 1000 ms unless a delayed activity is pending.
	 */
	@Override
	public final void onDialogConfirmed(String tag, Bundle result) {
		if (ErrorReporter2.equalsNullSafe(tag, "DelConfirmDlgFrg")) {
			int fontWeight = result.getInt("fw", 0);
			if (fontWeight == 0) {
				return;
			}
			if (fontWeight != 400 && fontWeight != FontScaleNotifier.getFontWeightAdjustment(this)) {
				int foundPos = -1;
				for (int i = 0, size = fontWeights.size(); i < size; ++i) {
					int fw = fontWeights.get(i);
					if (fontWeight == fw) {
						foundPos = i;
						break;
					}
				}
				if (foundPos >= 0) {
					fontWeights.remove(foundPos);
					SharedPreferences.Editor editor = getSharedPreferences("app_opts", 0).edit();
					editor.putString("ufw", TextUtils.join(":", fontWeights));
					PrefsUtil.apply(editor);
					refreshFontWeightList();
				}
			}
			DelayedActivityHelper.getInstance().consume(this);
		} else if (ErrorReporter2.equalsNullSafe(tag, "DoneMsgDlgFrg")) {
			if (!DelayedActivityHelper.getInstance().isPending(this)) {
				ChannelResult2.launch(this, new ReviewFlowLauncher(1000L, this, null));
			}
		}
	}

	@Override
	public final void onDialogPositive(String tag) {
	}

	@Override
	public final void onDialogNegative(String tag) {
		if (ErrorReporter2.equalsNullSafe("UpgradeProFrg", tag)) {
			DelayedActivityHelper.getInstance().isPending(this);
		}
	}

	/**
	 * Apply: a missing or zero weight is ignored. Otherwise a wait toast is shown and the write is
	 * queued 100 ms later, with any earlier queued write dropped first so only the latest
	 * confirmation is applied.
	 */
	@Override
	public final void onDialogAction(BaseDialogFragment dialog, String tag) {
		switch (tag) {
			case "AdbPermissionDlgFrg":
				AboutWnd.start(this, 6, -1);
				break;
			case "UpgradeProFrg":
				LicWnd.start(this);
				break;
			case "ApplyConfirmDlgFrg":
				Bundle args = dialog.getArguments();
				int fontWeightAdj = (args != null ? args.getInt("fw", 0) : 0);
				if (fontWeightAdj == 0) {
					return;
				}

				ChannelResult2.showToast(this, R.string.bl_wait, 0);
				getHandler().removeMessages(FontWeightHandler.WRITE_FONT_WEIGHT_MSG);
				Message msg = getHandler().obtainMessage(FontWeightHandler.WRITE_FONT_WEIGHT_MSG,
						fontWeightAdj);
				getHandler().sendMessageDelayed(msg, 100);
				break;
		}
	}

	@Override
	public final void onDialogCancelled(String tag, Bundle args) {
	}

	public final void onReset() {
	}

	public final void onPreviewStarted() {
	}

	/**
	 * Guide step 0 points at the toolbar and step 1 at the add button. Returns 1 for any step past
	 * these, 3 when a step was shown, and 2 when it was not, for example when there is no toolbar.
	 */
	@Override
	public final int decideDisplay(ShowcaseContract.ShowRequestListener callback, int guideIndex, boolean byButton) {
		boolean r = false;
		do {
			switch (guideIndex) {
				case 0: {
					Toolbar toolbar = GetMainToolbar();
					if (toolbar == null) {
						break;
					}
					r = TutorialHelper.showForToolbar(this, byButton, toolbar,
							getString(R.string.bl_scv_side_menu_title),
							getString(R.string.bl_scv_side_menu_desc),
							callback);
				} break;
				case 1:
					r = TutorialHelper.showForView(this, byButton,
							"add_font_weight", getView(R.id.menu_add),
							getString(R.string.scv_add_font_weight_title),
							getString(R.string.scv_add_font_weight_desc),
							true, callback);
					break;
				default:
					return 1;
			}
		} while (false);
		return r ? 3 : 2;
	}

	/**
	 * Notifies the list's outer adapter, so getView runs again for the visible rows and each
	 * holder's updateView re-reads the weights and preferences.
	 */
	public final void refreshFontWeightList() {
		ListAdapter listAdapter = (cardListFragment != null ?
				cardListFragment : null).listAdapter;
		if (listAdapter != null) {
			((BaseAdapter)listAdapter).notifyDataSetChanged();
		}
	}
}
