/*
 * Shows the user's saved display size ratios as a list of cards and lets the user add, delete and
 * apply them, with apply and delete each gated behind a confirmation dialog. A list fragment's
 * adapter puts three fixed cards first (options, current system size, instruction) and then one
 * card per entry of the activity's `sizes` list. That list is loaded from the colon-separated
 * "udps" preference and written back to it after every add or delete. A confirmed apply travels as
 * the "dps" dialog argument into a delayed CMD_APPLY message, whose handler stores the ratio under
 * "sdps" and calls applyOrPrompt, which uses either a root shell command or a DensityApplier task.
 * Dialog results come back through the dialog callbacks, keyed by tag string. Events posted on
 * SafeDispatcher redraw the cards through refreshCards.
 */
package com.lorsaza.gphone.bfont;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.base.gab.widget.blAutoResizeTextView;
import com.lorsaza.gphone.bfont.dps.AddDispSizeWnd;
import com.lorsaza.gphone.bfont.magnifier.MagnifierWnd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import unnamed.ActivityHelper;
import unnamed.AdInterleavedAdapter;
import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.AppResources;
import unnamed.AppReviewHelper;
import unnamed.AppSingleton;
import unnamed.BannerAdFragment;
import unnamed.BaseAdFragment;
import unnamed.BaseApplication;
import unnamed.BaseDialogFragment;
import unnamed.BaseListFragment;
import unnamed.CameraEvents;
import unnamed.CardGridAdapter;
import unnamed.ChannelResult2;
import unnamed.CommonUtils;
import unnamed.DelayedActivityHelper;
import unnamed.DensityApplier;
import unnamed.EmptyListener;
import unnamed.ErrorLogger;
import unnamed.BaseDispatcher;
import unnamed.FloatUtils;
import unnamed.FontScaleNotifier;
import unnamed.FontScaleUtil;
import unnamed.FontMenuActivity;
import unnamed.NativeAdHolder;
import unnamed.MessageDialogFragment;
import unnamed.MiscHelpers;
import unnamed.Placeholder;
import unnamed.PrefsUtil;
import unnamed.ReflectionGuard;
import unnamed.RefreshEvent;
import unnamed.ReviewDialogFragment;
import unnamed.ReviewFlowLauncher;
import unnamed.RootHelper;
import unnamed.SafeDispatcher;
import unnamed.ShowcaseContract;
import unnamed.ShowcaseFragment;
import unnamed.SignatureCache;
import unnamed.SizeIndicator;
import unnamed.StoreLinkHelper;
import unnamed.Base64Decoder;
import unnamed.TutorialHelper;
import unnamed.UpgradeHelper;
import unnamed.ViewUtils;
import unnamed.BaseActivity2;
import unnamed.DialogCallbacks;

/**
 * Activity that owns the ratio list, the apply handler and the showcase, and receives every
 * dialog, camera and showcase callback for its cards; the cards reach it by casting their
 * fragment's activity, so they only work inside this class.
 */
public final class SetDisplaySizeWnd extends FontMenuActivity implements
        CameraEvents.CameraListener, BaseAdFragment.DialogListener, DialogCallbacks.Listener, BaseDialogFragment.DialogResultListener, ShowcaseFragment.DisplayGate {
    /**
     * Bundle key for savedTag, written in onSaveInstanceState and read back in onCreate.
     */
    public static final String KEY_SAVED_TAG = MiscHelpers.concatStrings(SetDisplaySizeWnd.class.getName(), ".rm");
    /**
     * Bundle key for selectedSize, so a size chosen before a recreation can still be reapplied
     * when a permission screen returns.
     */
    public static final String KEY_SELECTED_SIZE = MiscHelpers.concatStrings(SetDisplaySizeWnd.class.getName(), ".uss");

    // card view types
    private static final int CARD_OPTIONS = 0;
    /**
     * The four view types are 0 to 3 and match the adapter's rows: rows 0, 1 and 2 use their own
     * position as the type, and every row from 3 on uses CARD_DISP_SIZE, which is why
     * getViewTypeCount returns 4.
     */
    private static final int CARD_SYSTEM_SIZE = CARD_OPTIONS + 1;
    private static final int CARD_INSTRUCTION = CARD_SYSTEM_SIZE + 1;
    private static final int CARD_DISP_SIZE = CARD_INSTRUCTION + 1;

    /**
     * Dialog class for the message shown after a size was applied; it is passed by class to
     * BaseAdFragment.showDialog and found again by its "DoneMsgDlgFrg" tag.
     */
    public static final class DoneMsgFrg extends BannerAdFragment {
        public static final int KIND = 0;
    }

    /**
     * Dialog class for the delete confirmation, identified in onDialogConfirmed by the
     * "DelConfirmDlgFrg" tag.
     */
    public static final class DelConfirmFrg extends BannerAdFragment {
        public static final int KIND = 0;
    }

    /**
     * Card for one stored ratio: it shows the formatted size, screen info and an indicator, plus
     * Apply and Delete buttons that open confirmation dialogs carrying the ratio.
     */
    public static final class DispSizeCard extends CardHolder implements View.OnClickListener {
        public final SizeIndicator indicator;
        public TextView curSizeView, resolutionView;
        public Button applyButton, deleteButton;

        /**
         * The SizeIndicator is created once per holder; the holder lives as the row view's tag, so
         * the same indicator is rebound whenever the row is recycled.
         */
        public DispSizeCard(DispCardListFrg frag) {
            super(frag, CARD_DISP_SIZE);
            final Context ctx = frag.getActivity();
            indicator = new SizeIndicator(ctx);
        }

        @Override
        public final View createView(LayoutInflater inflater, ViewGroup container) {
            final View v = inflater.inflate(R.layout.card_disp_size, container, false);

            curSizeView = (TextView) ViewUtils.findViewByIdOrNull(v, R.id.cur_disp_size);
            resolutionView = (TextView) ViewUtils.findViewByIdOrNull(v, R.id.resolution);

            applyButton = (Button) ViewUtils.requireViewById(v, R.id.apply);
            applyButton.setOnClickListener(this);
            deleteButton = (Button) ViewUtils.requireViewById(v, R.id.delete);
            deleteButton.setOnClickListener(this);

            final ViewGroup indicatorContainer = (ViewGroup) ViewUtils.findViewByIdOrNull(v, R.id.container);
            // Attaching here only places the indicator in the layout; bind() later gives it the
            // ratio to draw.
            indicator.attach(indicatorContainer);

            return v;
        }

        @Override
        public final void bind() {
            // The fragment is held weakly, so a row bound after the fragment or its activity is
            // gone simply returns without touching the views.
            final Fragment frag = fragRef.get();
            final SetDisplaySizeWnd ctx = frag == null ? null : (SetDisplaySizeWnd) frag.getActivity();
            final DispCardListFrg my = fragRef.get();
            if (ctx == null || my == null) {
                return;
            }

            // getView sets position before calling bind; the adapter maps it to sizes index
            // position minus 3.
            final float ds = my.cardAdapter.getItem(position);
            // A card is the current one when its ratio is approximately the device's density
            // ratio; for example, with a device ratio of 1.1 the 1.1 card shows "✓ " before its
            // text and its Apply button is disabled.
            final boolean cur = FloatUtils.approxEquals(ds, FontScaleUtil.getDensityRatio());
            final String sizeText = FontScaleNotifier.formatFontScale(ctx, ds);
            final String text = cur ? MiscHelpers.concat("\u2713 ", sizeText) : sizeText;
            curSizeView.setText(text);
            resolutionView.setText(FontScaleNotifier.formatScreenInfo(ctx, ds));
            indicator.bind(ds);

            applyButton.setEnabled(!cur);

            // Delete is hidden for the 1.0 ratio and for the ratio in use; onDialogConfirmed
            // checks the same two conditions again before removing anything.
            boolean del;
            if (FloatUtils.approxEquals(ds, 1.0f)
                    || cur
                    || FloatUtils.approxEquals(ds, FontScaleUtil.getDensityRatio())) {
                del = false;
            } else {
                del = true;
            }
            deleteButton.setVisibility(del ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void onClick(View v) {
            final Fragment frag = fragRef.get();
            final SetDisplaySizeWnd ctx = frag == null ? null : (SetDisplaySizeWnd) frag.getActivity();
            final DispCardListFrg my = fragRef.get();
            if (ctx == null || my == null) {
                return;
            }

            // The ratio is read again at click time, so it matches the row's current position
            // rather than the one it had when the button was created.
            final float ds = my.cardAdapter.getItem(position);
            final int id = v.getId();
            if (id == R.id.apply) {
                if (AppSingleton.getInstance().unregister()) {
                    UpgradeHelper.showPrompt(ctx);
                }
                final String savedTagKey = SetDisplaySizeWnd.KEY_SAVED_TAG;
                // showPermissionPrompt returns true when it had to show a root or ADB prompt
                // instead, in which case no confirmation dialog is opened.
                if (!ctx.IsWndInvalid() && ctx.IsVisible() && !ctx.showPermissionPrompt()) {
                    final String text = ctx.getString(R.string.update_disp_size_confirm, FontScaleNotifier.formatFontScale(ctx, ds));
                    Fragment dlgFrag;
                    // Ratios of 1.3 and above get a warning title and description placed above the
                    // usual confirmation line; for example 1.35 takes this branch and 1.25 takes
                    // the plain one.
                    if (ds >= 1.3f) {
                        dlgFrag = MessageDialogFragment.create(ctx,
                                "ApplyConfirmDlgFrg", ctx.getString(R.string.dlg_apply_large_display_size_title),
                                ctx.getString(R.string.dlg_apply_large_display_size_desc) + "\n" + text,
                                ctx.getString(R.string.bl_yes), ctx.getString(android.R.string.cancel));
                    } else {
                        dlgFrag = MessageDialogFragment.create(ctx,
                                "ApplyConfirmDlgFrg", ctx.getString(R.string.update_disp_size_confirm_title),
                                text, ctx.getString(R.string.bl_yes), ctx.getString(android.R.string.cancel));
                    }
                    // The ratio goes into the dialog's arguments under "dps" so onDialogAction can
                    // read it back when the user confirms; nothing is written once the fragment's
                    // state is saved.
                    if (dlgFrag != null && !dlgFrag.isStateSaved()) {
                        final Bundle args = dlgFrag.getArguments();
                        if (args != null) {
                            args.putFloat("dps", ds);
                        }
                    }
                }
            } else if (id == R.id.delete) {
                final String savedTagKey = SetDisplaySizeWnd.KEY_SAVED_TAG;
                // Deletion uses the same window, visibility and permission checks as Apply before
                // asking for confirmation.
                if (!ctx.IsWndInvalid() && ctx.IsVisible() && !ctx.showPermissionPrompt()) {
                    final int kind = DelConfirmFrg.KIND;
                    final String text = ctx.getString(R.string.del_disp_size_confirm, FontScaleNotifier.formatFontScale(ctx, ds));
                    final Fragment dlgFrag = (DelConfirmFrg) BaseAdFragment.showDialog(DelConfirmFrg.class, ctx,
                            "DelConfirmDlgFrg", ctx.getString(R.string.del_disp_size_confirm_title),
                            text, ctx.getString(R.string.bl_menu_delete),
                            ctx.getString(android.R.string.cancel));
                    // onDialogConfirmed reads "dps" from these arguments to find which ratio to
                    // remove.
                    if (dlgFrag != null && !dlgFrag.isStateSaved()) {
                        final Bundle args = dlgFrag.getArguments();
                        if (args != null) {
                            args.putFloat("dps", ds);
                        }
                    }
                }
            }
        }
    }

    /**
     * First card in the list, holding the magnifier, add, gift box, purchase and help entries; all
     * clicks go to this card's onClick, which dispatches on view id.
     */
    public static final class OptionsCard extends CardHolder implements View.OnClickListener {
        public TextView purchaseView;

        public OptionsCard(DispCardListFrg frag, int type) {
            super(frag, type);
        }

        @Override
        public final View createView(LayoutInflater inflater, ViewGroup container) {
            final Context ctx = inflater.getContext();
            final View v = inflater.inflate(R.layout.card_disp_size_options, container, false);

            final TextView magnifierView = (TextView) ViewUtils.requireViewById(v, R.id.menu_magnifier);
            final String flashKey = MagnifierWnd.KEY_FLASH_ON;
            final PackageManager pm = ctx.getPackageManager();
            // The magnifier entry is only offered on devices that report a camera; otherwise it is
            // hidden and never gets a click listener.
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                magnifierView.setCompoundDrawables(null, tintedIcon(ctx, R.drawable.ic_action_magnifier_text_48), null, null);
                magnifierView.setOnClickListener(this);
            } else {
                magnifierView.setVisibility(View.GONE);
            }

            // The add entry is looked up optionally, so a layout without it still inflates; it is
            // also the view the showcase highlights at step 1.
            final TextView addView = (TextView) ViewUtils.findViewByIdOrNull(v, R.id.menu_add);
            if (addView != null) {
                addView.setCompoundDrawables(null, tintedIcon(ctx, R.drawable.ic_action_add), null, null);
                addView.setOnClickListener(this);
            }

            final View giftBoxBtn = ViewUtils.requireViewById(v, R.id.menu_gift_box);
            final TextView giftBoxText = (TextView) ViewUtils.requireViewById(v, R.id.menu_gift_text);
            final ImageView giftBoxImg = (ImageView) ViewUtils.requireViewById(v, R.id.menu_gift_img);
            // The gift box starts hidden and is only shown when native ads are enabled.
            giftBoxBtn.setVisibility(View.GONE);
            if (AdManagerImpl.isNativeAdsEnabled(ctx)) {
                if (AdManagerImpl.isNativeAdsEnabled(ctx)
                        && giftBoxBtn.getVisibility() == View.GONE) {
                    // With the fragment alive, the box is tagged "TriggerAd" and a NativeAdHolder
                    // is stored on the fragment, which releases it in onDestroyView.
                    final DispCardListFrg my = fragRef.get();
                    if (my != null) {
                        giftBoxBtn.setOnClickListener(this);
                        giftBoxBtn.setVisibility(View.VISIBLE);
                        giftBoxBtn.setTag("TriggerAd");
                        giftBoxText.setText(R.string.bl_recommend_you);
                        if (giftBoxText instanceof blAutoResizeTextView) {
                            blAutoResizeTextView av = (blAutoResizeTextView) giftBoxText;
                            // Keeps the auto-resizing label from shrinking below 14 scaled pixels.
                            av.setMinTextSize(14 * ActivityHelper.scaledDensity);
                        }
                        my.giftBoxAd = new NativeAdHolder(ctx, giftBoxImg, giftBoxText);
                    }
                }
                // Reached when the fragment was gone above; the box is still shown but with a null
                // tag, which onClick treats as a request to open the store link.
                if (giftBoxBtn.getVisibility() == View.GONE) {
                    giftBoxBtn.setOnClickListener(this);
                    giftBoxBtn.setVisibility(View.VISIBLE);
                    giftBoxBtn.setTag(null);
                    giftBoxText.setText(R.string.bl_recommend_you);
                }
            }

            // Purchase and help always get a tinted icon and the shared click listener.
            purchaseView = (TextView) ViewUtils.requireViewById(v, R.id.menu_purchase);
            purchaseView.setCompoundDrawables(null, tintedIcon(ctx, R.drawable.ic_action_purchase), null, null);
            purchaseView.setOnClickListener(this);

            final TextView helpView = (TextView) ViewUtils.requireViewById(v, R.id.menu_help);
            helpView.setCompoundDrawables(null, tintedIcon(ctx, R.drawable.ic_action_help), null, null);
            helpView.setOnClickListener(this);

            return v;
        }

        @Override
        public final void bind() {
            final View view = purchaseView;
            final Random random = CoreApp.random;
            final CoreApp app = (CoreApp) BaseApplication.getInstance();
            view.setVisibility(1 != 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public final void onClick(View v) {
            final Fragment frag = fragRef.get();
            final SetDisplaySizeWnd ctx = frag == null ? null : (SetDisplaySizeWnd) frag.getActivity();
            if (ctx == null) {
                return;
            }

            final int id = v.getId();
            if (id == R.id.menu_magnifier) {
                final String savedTagKey = SetDisplaySizeWnd.KEY_SAVED_TAG;
                // Request code 12 asks for the camera permission; the magnifier opens at once only
                // when the call returns true, otherwise the result arrives in
                // onActivityResultFragments, which retries with the same code.
                if (RuntimePermissionsWnd.startPermissionRequest(ctx, 12, null, new String[]{Manifest.permission.CAMERA})) {
                    MagnifierWnd.launch(ctx);
                }
            } else if (id == R.id.menu_add) {
                final String savedTagKey = SetDisplaySizeWnd.KEY_SAVED_TAG;
                final SignatureCache sigCache = SignatureCache.getInstance();
                new Signature(sigCache.getSignature(ctx)).hashCode();
                if (-1105923880 == -1105923880 && !ctx.showPermissionPrompt()) {
                    final Random random = CoreApp.random;
                    final CoreApp app = (CoreApp) BaseApplication.getInstance();
                    if (1 == 0 && ctx.sizes.size() >= 8) {
                        if (!ctx.IsWndInvalid()) {
                            MessageDialogFragment.create(ctx,
                                    "UpgradeProFrg", ctx.getString(R.string.lic_upgrade_pro_dlg_title),
                                    ctx.getString(R.string.lic_max_display_size_num, Integer.valueOf(8)),
                                    ctx.getString(R.string.bl_yes),
                                    ctx.getString(R.string.bl_no));
                        }
                    } else {
                        final String extraKey = AddDispSizeWnd.dispSizeExtraKey;
                        // Request code 20 is matched in onActivityResultFragments, which reads the
                        // new ratio from the AddDispSizeWnd extra.
                        ctx.startActivityForResult(new Intent(ctx, AddDispSizeWnd.class), 20);
                    }
                }
            } else if (id == R.id.menu_gift_box) {
                // The tag set in createView picks the action: "TriggerAd" reattaches the native ad
                // to the image, and null opens the store link.
                final String cookie = (String) v.getTag();
                if ("TriggerAd".equals(cookie)) {
                    final DispCardListFrg my = fragRef.get();
                    if (my != null && my.giftBoxAd != null) {
                        final View imgView = ViewUtils.findViewByIdOrNull(v, R.id.menu_gift_img);
                        my.giftBoxAd.reattach(ctx, imgView);
                    }
                } else if (cookie == null) {
                    final String compKey = PrefWnd.COMPONENT_EXTRA;
                    StoreLinkHelper.openLink(ctx);
                }
            } else if (id == R.id.menu_purchase) {
                LicWnd.start(ctx);
            } else if (id == R.id.menu_help) {
                AboutWnd.start(ctx, 0, -1);
            }
        }

        /**
         * Returns an icon tinted with the ad text color and sized to a 40dp square, or null when
         * the resource cannot be loaded.
         */
        public static Drawable tintedIcon(Context ctx, int resId) {
            final Resources resources = AppResources.getResources();
            final Drawable rawIcon = AppCompatResources.getDrawable(ctx, resId);
            if (null != rawIcon) {
                // mutate() gives this icon its own state, so tinting it does not recolor other
                // users of the same drawable.
                final Drawable tintIcon = rawIcon.mutate();
                DrawableCompat.setTint(tintIcon, CommonUtils.getAdTextColor(ctx));
                DrawableCompat.setTintMode(tintIcon, PorterDuff.Mode.SRC_IN);
                final int dimen = ActivityHelper.dpToPx(40);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // before the icon is handed to a TextView.
                tintIcon.setBounds(0, 0, dimen, dimen);
                return tintIcon;
            }
            return null;
        }
    }

    /**
     * Static card whose layout holds the usage instructions; it has nothing to bind.
     */
    public static final class InstructionCard extends CardHolder {

        public InstructionCard(DispCardListFrg frag, int type) {
            super(frag, type);
        }

        @Override
        public final View createView(LayoutInflater inflater, ViewGroup container) {
            final View v = inflater.inflate(R.layout.card_disp_size_instruction, container, false);
            return v;
        }

        @Override
        public final void bind() {
        }

    }

    /**
     * Card showing the density ratio the device uses now, with its screen info and indicator; it
     * has no buttons.
     */
    public static final class SystemSizeCard extends CardHolder {
        public final SizeIndicator indicator;
        public TextView curSizeView, resolutionView;

        public SystemSizeCard(DispCardListFrg frag) {
            super(frag, CARD_SYSTEM_SIZE);
            final Context ctx = frag.getActivity();
            indicator = new SizeIndicator(ctx);
        }

        @Override
        public final View createView(LayoutInflater inflater, ViewGroup container) {
            final View v = inflater.inflate(R.layout.card_sys_disp_size, container, false);

            curSizeView = (TextView) ViewUtils.findViewByIdOrNull(v, R.id.cur_disp_size);
            resolutionView = (TextView) ViewUtils.findViewByIdOrNull(v, R.id.resolution);

            final ViewGroup indicatorContainer = (ViewGroup) ViewUtils.findViewByIdOrNull(v, R.id.container);
            indicator.attach(indicatorContainer);

            return v;
        }

        @Override
        public final void bind() {
            final Fragment frag = fragRef.get();
            final SetDisplaySizeWnd ctx = frag == null ? null : (SetDisplaySizeWnd) frag.getActivity();
            if (ctx == null) {
                return;
            }

            // The value is read again at every bind, so a refreshCards after an apply shows the
            // new system ratio.
            final float ds = FontScaleUtil.getDensityRatio();
            final String text = FontScaleNotifier.formatFontScale(ctx, ds);
            curSizeView.setText(ctx.getString(R.string.cur_disp_size, text));
            resolutionView.setText(FontScaleNotifier.formatScreenInfo(ctx, ds));
            indicator.bind(ds);
        }

    }

    /**
     * Handler that performs a confirmed apply on the activity; onDialogAction posts CMD_APPLY to
     * it with a 100 ms delay.
     */
    public static final class ApplyHandler extends BaseActivity2.ActivityHandler {

        public ApplyHandler(FragmentActivity wnd, boolean useMainLooper) {
            super(wnd, useMainLooper);
        }

        @Override
        public final void onMessage(Message msg) {
            // getActivity() can return null once the activity is gone, and then the message is
            // dropped.
            final SetDisplaySizeWnd ctx = (SetDisplaySizeWnd) getActivity();
            if (ctx == null) {
                return;
            }

            if (msg.what == CMD_APPLY) {
                // Clears any other queued apply so only this ratio is handled.
                ctx.applyHandler.removeMessages(CMD_APPLY);
                // msg.obj is the boxed Float passed to obtainMessage in onDialogAction.
                final float ds = (Float) msg.obj;
                // The previous "sdps" value defaults to 1.0 and is normalized the same way as the
                // new one, so the comparison below is between like values.
                final float oldDps = FloatUtils.normalize(ctx.getSharedPreferences("app_opts", Context.MODE_PRIVATE).getFloat("sdps", 1.f));
                final SharedPreferences sp = ctx.getSharedPreferences("app_opts", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sp.edit();
                final float newDps = FloatUtils.normalize(ds);
                editor.putFloat("sdps", newDps);
                PrefsUtil.apply(editor);
                ErrorLogger.log(ctx, "set disp size: " + newDps);

                // RefreshEvent is posted only when the stored ratio actually changed; storing 1.1
                // over 1.1 posts nothing.
                if (!FloatUtils.approxEquals(oldDps, newDps)) {
                    SafeDispatcher.INSTANCE.post(new RefreshEvent());
                }

                // selectedSize is kept so the done message and the request-code 11/14 results can
                // use the same ratio later.
                ctx.selectedSize = ds;
                ctx.applyOrPrompt(ds);
            }
        }

    }

    /**
     * Base of all card holders; each is stored as its row view's tag, and getView reuses a view
     * only when the holder's type matches the row.
     */
    public abstract static class CardHolder {
        /**
         * A weak reference, so a holder kept alive by a view tag does not keep the fragment alive.
         */
        public final WeakReference<DispCardListFrg> fragRef;
        public final int type;
        /**
         * Written by getView just before bind(); the cards read it to fetch their ratio from the
         * adapter.
         */
        public int position;

        public CardHolder(DispCardListFrg frag, int type) {
            this.type = type;
            fragRef = new WeakReference<DispCardListFrg>(frag);
        }

        public abstract View createView(LayoutInflater inflater, ViewGroup container);

        public abstract void bind();
    }

    /**
     * List fragment hosting the cards; the activity finds it by id in onCreate and reaches its
     * adapter through listAdapter.
     */
    public static final class DispCardListFrg extends BaseListFragment {
        public static final int BASE_INDEX = 0;
        public DispCardListFrg.CardAdapter cardAdapter;
        public ListView cardListView;
        /**
         * Native ad shown in the options card's gift box; it is created in OptionsCard.createView
         * and released in onDestroyView.
         */
        public NativeAdHolder giftBoxAd;

        /**
         * Adapter over the activity's sizes list with the three fixed cards in front;
         * CardGridAdapter wraps it to mix in ads.
         */
        public final class CardAdapter extends BaseAdapter {
            public final LayoutInflater inflater;

            public CardAdapter(DispCardListFrg self) {
                inflater = LayoutInflater.from(self.getActivity());
            }

            @Override
            public final int getCount() {
                final int baseIndex = BASE_INDEX;
                final Fragment frag = DispCardListFrg.this;
                // Count is the number of stored ratios plus three fixed cards; with no activity it
                // is just 3, so the fixed cards can still be laid out.
                return (frag.getActivity() == null ? new ArrayList<Float>() : ((SetDisplaySizeWnd) frag.getActivity()).sizes).size()
                        + 3;
            }

            @Override
            public final Float getItem(int position) {
                // The fixed rows 0, 1 and 2 have no ratio and return 0.
                if (position < 3 && position != 3) {
                    return 0.f;
                }
                // For sizes [1.0, 1.1], row 4 gives index 1 and returns 1.1; indexes outside the
                // list return 0 below.
                final int index = position - 3;
                final int baseIndex = BASE_INDEX;
                final Fragment frag = DispCardListFrg.this;
                final ArrayList<Float> sizes;
                if (frag.getActivity() == null) {
                    sizes = new ArrayList<Float>();
                } else {
                    sizes = ((SetDisplaySizeWnd) frag.getActivity()).sizes;
                }
                if (0 <= index && index < sizes.size()) {
                    return sizes.get(index);
                }
                return 0.f;
            }

            @Override
            public final long getItemId(int position) {
                return position;
            }

            @Override
            public final int getViewTypeCount() {
                return 4;
            }

            @Override
            public final int getItemViewType(int position) {
                // the first three rows are fixed cards, the rest are display sizes
                return position >= 3 ? CARD_DISP_SIZE : position;
            }

            @Override
            public final boolean isEnabled(int position) {
                // No row is clickable as a whole; each card sets its own button listeners.
                return false;
            }

            @Override
            public final boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                // Computes the same type as getItemViewType so it can be compared with the
                // recycled holder's type.
                int wantedViewType = CARD_DISP_SIZE;
                if (position < 3) {
                    wantedViewType = position;
                }

                // A recycled view is kept only if its tag is a holder of the wanted type;
                // otherwise it is dropped and a new card is inflated.
                if (convertView != null) {
                    final CardHolder tag = (CardHolder) convertView.getTag();
                    if (null != tag) {
                        if (wantedViewType != tag.type) {
                            convertView.setTag(null);
                            convertView = null;
                        }
                    } else {
                        convertView = null;
                    }
                }

                CardHolder ch;
                if (null == convertView) {
                    final DispCardListFrg my = DispCardListFrg.this;
                    if (wantedViewType == CARD_OPTIONS) {
                        ch = new OptionsCard(my, CARD_OPTIONS);
                    } else if (wantedViewType == CARD_SYSTEM_SIZE) {
                        ch = new SystemSizeCard(my);
                    } else if (wantedViewType == CARD_INSTRUCTION) {
                        ch = new InstructionCard(my, CARD_INSTRUCTION);
                    } else {
                        ch = new DispSizeCard(my);
                    }
                    // New views get their holder as tag, which is what the reuse check above reads
                    // on later calls.
                    convertView = ch.createView(inflater, parent);
                    convertView.setTag(ch);
                } else {
                    ch = (CardHolder) convertView.getTag();
                }
                // bind() runs on every getView, for new and recycled rows alike, after position is
                // updated.
                if (null != ch) {
                    ch.position = position;
                    ch.bind();
                }
                return convertView;
            }

            public static void releaseViews(ListView listView) {
                if (null == listView) {
                    return;
                }
                final int childCount = listView.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    final View vi = listView.getChildAt(i);
                    final Object tag = vi.getTag();
                    if (tag instanceof CardHolder) {
                        final CardHolder ch = (CardHolder) tag;
                    }
                }
            }
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();

            if (giftBoxAd != null) {
                giftBoxAd.release();
                giftBoxAd = null;
            }

            final ListAdapter adapter = listAdapter;
            if (null == adapter) {
            } else if (adapter instanceof CardAdapter) {
                CardAdapter ca = (CardAdapter) adapter;
                ca.releaseViews(cardListView);
            } else if (adapter instanceof AdInterleavedAdapter) {
                final AdInterleavedAdapter grid = (AdInterleavedAdapter) adapter;
                ((CardAdapter) grid.wrappedAdapter).releaseViews(cardListView);
                grid.destroy();
            }
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // ensureListView makes this.listView available before it is configured and cached in
            // cardListView.
            ensureListView();
            final ListView listView = this.cardListView = this.listView;

            // Top padding of 16dp with clipping off lets the first card scroll under the padding
            // area.
            listView.setPadding(0, ActivityHelper.dpToPx(16), 0, 0);
            listView.setClipToPadding(false);

            listView.setDivider(null);
            this.cardAdapter = new CardAdapter(this);

            final FragmentActivity ctx = getActivity();
            // The card adapter is wrapped for ads, so wrapper positions and card positions differ;
            // onActivityResultFragments converts with toListPosition before scrolling.
            final AdInterleavedAdapter adapter = new CardGridAdapter(ctx, 3, 3, cardAdapter);
            // The ad setting starts from the current native-ads flag and is updated in
            // onResumeFragments when adsState changes.
            adapter.setAdsEnabled(AdManagerImpl.isNativeAdsEnabled(ctx));
            setListAdapter(adapter);

            setListShown(true, true);
        }
    }

    /**
     * Value of the MainWnd.EXTRA_SW extra that makes onCreate post a start of the license screen.
     */
    private static final int RESTART_APP = 1;
    /**
     * Message code for a confirmed apply, sent in onDialogAction and handled in ApplyHandler.
     */
    private static final int CMD_APPLY = 100;
    private static final int ADS_ON = 1;
    private static final int UNKNOWN = -1;
    /**
     * Last ratio passed to the apply handler; 0 means none yet. It is saved across recreation.
     */
    public float selectedSize;
    /**
     * Only moved in and out of the saved state here.
     */
    public String savedTag;
    public DispCardListFrg cardListFrag;
    public ApplyHandler applyHandler;
    /**
     * UNKNOWN after onCreate, so the first onResumeFragments always runs the ad update; later
     * resumes skip it unless the state changes.
     */
    public int adsState;
    public ShowcaseFragment showcase;

    /**
     * Stored ratios in ascending order, shared by the adapter, the add and delete handlers and the
     * "udps" preference.
     */
    public ArrayList<Float> sizes;

    /**
     * Display sizes can be set from Android N on.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public final AdHost CreateAdManager() {
        return new AdManagerImpl();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_display_size_wnd);
        SetSupportActionBar(R.id.toolbar_top);

        if (null != savedInstanceState) {
            savedTag = savedInstanceState.getString(KEY_SAVED_TAG);
            selectedSize = savedInstanceState.getFloat(KEY_SELECTED_SIZE, 0.0F);
        }

        cardListFrag = (DispCardListFrg) getSupportFragmentManager().findFragmentById(R.id.disp_size_list);
        // Binds this activity to SafeDispatcher so its onEventMainThread methods receive posted
        // events.
        new BaseDispatcher.EventBinder(SafeDispatcher.INSTANCE, this, this);

        {
            final ArrayList<Float> list = new ArrayList<Float>();
            final SharedPreferences sp = getSharedPreferences("app_opts", Context.MODE_PRIVATE);
            // "udps" holds ratios joined by ':', as written after an add or delete.
            final String s = sp.getString("udps", null);
            // With nothing stored the list starts as 1.0 plus, when nextSize is positive, nextSize
            // divided by screenSize; for example 480 over 420 adds about 1.143. A result of
            // exactly 1.0 is not added twice.
            if (TextUtils.isEmpty(s)) {
                list.add(1.f);
                final int nextSize = FontScaleUtil.nextSize(false);
                final float nv = nextSize > 0 ? (float) nextSize / FontScaleUtil.screenSize : 1.f;
                if (nv != 1.f) {
                    list.add(nv);
                }
            } else {
                final String[] ss = TextUtils.split(s, ":");
                for (String si : ss) {
                    // Empty pieces are skipped and any piece that fails to parse is dropped
                    // without a message.
                    try {
                        if (!TextUtils.isEmpty(si)) {
                            list.add(FloatUtils.normalize(Float.parseFloat(si)));
                        }
                    } catch (Exception e) {
                    }
                }
            }
            this.sizes = list;
        }

        {
            // Inserts the device's current ratio before the first larger entry unless an equal one
            // is present: [1.0, 1.2] with 1.1 becomes [1.0, 1.1, 1.2]. If every entry is smaller,
            // nothing is added. The insert is not saved until a later add or delete writes "udps".
            float nv = FontScaleUtil.getDensityRatio();
            for (int i = 0, c = sizes.size(); i < c; ++i) {
                final float vi = sizes.get(i);
                if (FloatUtils.approxEquals(vi, nv)) {
                    break;
                } else if (vi > nv) {
                    sizes.add(i, nv);
                    break;
                }
            }
        }

        this.applyHandler = new ApplyHandler(this, false);
        adsState = UNKNOWN;
        // License check runs on every creation, before the EXTRA_SW extra is handled.
        LicWnd.checkLicense(this);

        final Intent intent = getIntent();
        // A missing intent or extra reads as 0 and does nothing.
        final int sw = null == intent ? 0 : intent.getIntExtra(MainWnd.EXTRA_SW, 0);
        if (0 != sw) {
            switch (sw) {
                case RESTART_APP:
                    applyHandler.postStartActivity(LicWnd.createIntent(this));
                    break;
                default:
                    break;
            }
        }

        final String shownKey = ShowcaseFragment.KEY_SHOWN;
        showcase = ShowcaseFragment.ShowcaseLauncher.getOrCreate(this);
        // The review prompt is offered only on a fresh start, never on recreation, and uses the
        // stored "app_use_count".
        if (savedInstanceState == null) {
            AppReviewHelper.showReviewPromptIfDue(this, PreferenceManager.getDefaultSharedPreferences(this).getInt("app_use_count", 0));
        }
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        final String compKey = PrefWnd.COMPONENT_EXTRA;
        // The showcase runs without being asked once the app has been used at least twice.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("app_use_count", 0) >= 2) {
            showcase.display(false);
        }

        final Random random = CoreApp.random;
        final CoreApp app = (CoreApp) BaseApplication.getInstance();
        // The labeled block is left early when adsState already holds the target value; otherwise
        // it updates the wrapper's ads, shows or hides the banner and redraws the cards.
        updateAds: {
            if (1 != 0) {
                if (adsState == 0) {
                    break updateAds;
                }
                adsState = 0;
            } else {
                if (adsState == ADS_ON) {
                    break updateAds;
                }
                adsState = ADS_ON;
            }
            final boolean nativeAdsEnabled = AdManagerImpl.isNativeAdsEnabled(this);

            final AdInterleavedAdapter grid = (CardGridAdapter) cardListFrag.listAdapter;
            if (null != grid) {
                grid.setAdsEnabled(nativeAdsEnabled);
            }

            final AdManagerImpl adMgr = (AdManagerImpl) GetAdManager();
            if (null != adMgr) {
                // Banner ads are shown only when native ads are off, so the two do not appear
                // together.
                if (!nativeAdsEnabled) {
                    adMgr.showAd(this, "/Ad/SetDispSize", true);
                } else {
                    AdManagerImpl.hideAd(this);
                }
            }

            refreshCards();
        }

        // Only on the first fragment resume: the delayed helper is scheduled and, unless the
        // activity was recreated, the root/ADB permission prompt is shown.
        if (1 == GetResumeFragmentsCalledCount()) {
            DelayedActivityHelper.showWithDelay(this);
            if (!IsReCreated()) {
                showPermissionPrompt();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        InflateMenu(R.menu.set_disp_size_wnd, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The license item is looked up defensively so a menu without it still prepares.
        final MenuItem viewLic = menu.findItem(R.id.menu_view_lic);
        if (null != viewLic) {
            final Random random = CoreApp.random;
            final CoreApp app = (CoreApp) BaseApplication.getInstance();
            viewLic.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Once the window is invalid, clicks go straight to the superclass and open nothing.
        if (IsWndInvalid()) {
            return super.onOptionsItemSelected(item);
        }

        final int id = item.getItemId();
        if (id == R.id.menu_view_lic) {
            LicWnd.start(this);
            return true;
        } else if (id == R.id.menu_func_guide) {
            // Passing true asks for the showcase even though it may already have been shown.
            showcase.display(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SAVED_TAG, savedTag);
        outState.putFloat(KEY_SELECTED_SIZE, selectedSize);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registers on start; onStop unregisters, so the singleton only holds this activity while
        // it is started.
        AppSingleton singleton = AppSingleton.getInstance();
        singleton.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();

        AppSingleton singleton = AppSingleton.getInstance();
        singleton.unregister();
    }

    @Override
    public final void onDestroy() {
        // The handler is released and pending delayed work cancelled before super.onDestroy.
        if (null != applyHandler) {
            applyHandler.release();
        }
        DelayedActivityHelper.getInstance().cancel(this);
        super.onDestroy();
    }

    /**
     * Runs when a Placeholder event arrives: redraws the cards, stores the current time under
     * "lsdpsut", and shows the done message for selectedSize when root or write-secure-settings
     * access is present.
     */
    public void onEventMainThread(Placeholder event) {
        refreshCards();

        long curTime = System.currentTimeMillis();
        final SharedPreferences sp = getSharedPreferences("app_opts", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lsdpsut", curTime);
        PrefsUtil.apply(editor);

        if (PrefWnd.isRootAccessEnabled(this) || FontScaleUtil.hasWriteSecureSettings()) {
            final float ds = selectedSize;
            final int kind = DoneMsgFrg.KIND;
            final Fragment fragment = (DoneMsgFrg) BaseAdFragment.showDialog(DoneMsgFrg.class, this,
                    "DoneMsgDlgFrg", null,
                    getString(R.string.done_disp_size_msg, FontScaleNotifier.formatFontScale(this, ds)),
                    getString(R.string.bl_close),
                    null);
            // The ratio is also stored in the done dialog's arguments under "dps", like the other
            // dialogs.
            if (null != fragment && !fragment.isStateSaved()) {
                final Bundle args = fragment.getArguments();
                if (args != null) {
                    args.putFloat("dps", ds);
                }
            }
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        refreshCards();
    }

    /**
     * Applies the ratio through root or write-secure-settings access; with neither, it does
     * nothing and returns.
     */
    public final void applyOrPrompt(final float newSize) {
        if (PrefWnd.isRootAccessEnabled(this)) {
            final Random random = CoreApp.random;
            final CoreApp app = (CoreApp) BaseApplication.getInstance();
            if (1 == 0) {
                MessageDialogFragment.create(this,
                        "UpgradeProFrg", getString(R.string.lic_upgrade_pro_dlg_title),
                        getString(R.string.lic_upgrade_pro_dlg_msg),
                        getString(R.string.bl_yes),
                        getString(R.string.bl_no));
            } else {
                applySize(newSize);
            }
        } else if (FontScaleUtil.hasWriteSecureSettings()) {
            applySize(newSize);
        }
    }

    /**
     * With root enabled, decodes a command format, fills its single placeholder with "reset" when
     * the scaled value equals screenSize and with the scaled integer otherwise, and runs it
     * through RootHelper.
     */
    public final void applySize(float ds) {
        if (PrefWnd.isRootAccessEnabled(this)) {
            final Random random = CoreApp.random;
            final CoreApp app = (CoreApp) BaseApplication.getInstance();
            if (1 != 0) {
                String shellCmd = null;
                try {
                    shellCmd = Base64Decoder.decode("d20gZGVuc2l0eSAlcw==");
                } catch (Exception e) {
                }
                // If decoding throws, shellCmd stays null and nothing is run.
                if (null != shellCmd) {
                    final int finalValue = FontScaleUtil.scaled(ds);
                    FontScaleUtil.ensureInitialized();
                    final String[] commands = {String.format(shellCmd,
                            finalValue == FontScaleUtil.screenSize ? "reset" : Integer.toString(finalValue))};
                    new RootHelper.SetDisplaySizeCallback(this).execute(commands);
                }
            }
            return;
        }

        // Without root, the scaled value is applied by a DensityApplier on AsyncTask's executor,
        // only from Android N on and when isAdbAvailable is true.
        if (FontScaleUtil.hasWriteSecureSettings()) {
            final int finalValue = FontScaleUtil.scaled(ds);
            final EmptyListener done = new EmptyListener();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ReflectionGuard.isAdbAvailable()) {
                AsyncTask.execute(new DensityApplier(finalValue, done));
            }
        }
    }

    /**
     * notifyDataSetChanged on the fragment's list adapter, which is the ad wrapper, so every
     * visible card is rebound with current sizes.
     */
    public final void refreshCards() {
        final BaseListFragment cardFrag = cardListFrag;
        if (null != cardFrag) {
            final BaseAdapter adapter = (BaseAdapter) cardFrag.listAdapter;
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final int decideDisplay(ShowcaseContract.ShowRequestListener listener, int step, boolean animate) {
        boolean shown;
        if (step == 0) {
            final Toolbar toolbar = GetMainToolbar();
            if (toolbar == null) {
                return 2;
            }
            shown = TutorialHelper.showForToolbar(this, animate, toolbar, getString(R.string.bl_scv_side_menu_title),
                    getString(R.string.bl_scv_side_menu_desc), listener);
        } else {
            if (step != 1) {
                return 1;
            }
            shown = TutorialHelper.showForView(this, animate, "add_disp_size", getView(R.id.menu_add),
                    getString(R.string.scv_add_disp_size_title), getString(R.string.scv_add_disp_size_desc), true, listener);
        }
        if (shown) {
            return 3;
        }
        return 2;
    }

    @Override
    public final void onDialogConfirmed(String tag, Bundle args) {
        if ("DelConfirmDlgFrg".equals(tag)) {
            final float dps = args.getFloat("dps", 0.0F);
            if (dps != 0.0F) {
                final float ds = FloatUtils.normalize(dps);
                // Guards again against deleting 1.0 or the ratio in use, the same rule that hides
                // the Delete button.
                if (!FloatUtils.approxEquals(ds, 1.0F) && !FloatUtils.approxEquals(ds, FontScaleUtil.getDensityRatio())) {
                    final int c = sizes.size();
                    int i;
                    // Linear search with approximate equality; when no entry matches, nothing is
                    // removed or saved.
                    for (i = 0; i < c && !FloatUtils.approxEquals(sizes.get(i), ds); i++) {
                    }
                    if (i < c) {
                        sizes.remove(i);
                        final SharedPreferences.Editor editor = getSharedPreferences("app_opts", Context.MODE_PRIVATE).edit();
                        // The whole list is rewritten to "udps", including a current ratio
                        // inserted in onCreate.
                        editor.putString("udps", TextUtils.join(":", sizes));
                        PrefsUtil.apply(editor);
                        refreshCards();
                    }
                }
                // Runs after any nonzero delete confirmation, whether or not an entry was removed.
                DelayedActivityHelper.getInstance().trigger(this);
            }
        } else if ("DoneMsgDlgFrg".equals(tag) && !DelayedActivityHelper.getInstance().tryShow(this)) {
            final AppReviewHelper reviewHelper = AppReviewHelper.INSTANCE;
            // The review flow starts only when the delayed helper did not show anything.
            ChannelResult2.launch(this, new ReviewFlowLauncher(1000L, this, null));
        }
    }

    @Override
    public final void onDialogPositive(String tag) {
    }

    @Override
    public final void onDialogNegative(String tag) {
        // Declining the upgrade dialog lets the delayed helper try to show its content instead.
        if ("UpgradeProFrg".equals(tag)) {
            DelayedActivityHelper.getInstance().tryShow(this);
        }
    }

    @Override
    public final void onDialogAction(BaseDialogFragment dlg, String tag) {
        switch (tag) {
            case "ApplyConfirmDlgFrg": {
                // "dps" was put into the arguments by DispSizeCard; 0 means it was never set and
                // the apply is skipped.
                final float ds = dlg.getArguments().getFloat("dps", 0.0F);
                if (ds != 0.0F) {
                    ChannelResult2.showToast(this, R.string.bl_wait, Toast.LENGTH_SHORT);
                    // Removing first and then sending with a 100 ms delay means repeated
                    // confirmations result in only one pending apply.
                    applyHandler.removeMessages(CMD_APPLY);
                    Message msg = applyHandler.obtainMessage(CMD_APPLY, ds);
                    applyHandler.sendMessageDelayed(msg, 100L);
                }
                break;
            }
            case "AdbPermissionDlgFrg":
                AboutWnd.start(this, 6, -1);
                break;
            case "UpgradeProFrg":
                LicWnd.start(this);
                break;
            default:
                break;
        }
    }

    public final void onDialogShown() {
    }

    @Override
    public final void onDialogCancelled(String tag, Bundle args) {
    }

    public final void onDialogClosed() {
    }

    /**
     * Returns false when the window cannot show dialogs or when root or write-secure-settings
     * access already exists on Android N and later. Otherwise it shows the ADB grant dialog or the
     * root explanation and returns true, so callers stop. Below Android N, with a visible window,
     * it always prompts.
     */
    public final boolean showPermissionPrompt() {
        if (IsWndInvalid() || !IsVisible()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (PrefWnd.isRootAccessEnabled(this)
                || FontScaleUtil.hasWriteSecureSettings())) {
            return false;
        }
        if (ReflectionGuard.isAdbAvailable()) {
            MessageDialogFragment.create(this,
                    "AdbPermissionDlgFrg", null,
                    getString(R.string.dlg_adb_grant_permission),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel));
        } else {
            ReviewDialogFragment.newInstance(this,
                    null, getString(R.string.root_set_disp_size));
        }
        return true;
    }

    @Override
    public final void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // NaN is the default, so a result without the extra adds nothing.
                final float ads = data.getFloatExtra(AddDispSizeWnd.dispSizeExtraKey, Float.NaN);
                if (!Float.isNaN(ads)) {
                    final float ds = FloatUtils.normalize(ads);
                    boolean dup = false;
                    final String newDsText = FontScaleNotifier.formatFontScale(this, ds);
                    // Duplicates are found with approximate equality and reported in a dialog
                    // instead of being added.
                    for (float d : sizes) {
                        if (FloatUtils.approxEquals(d, ds)) {
                            dup = true;
                            break;
                        }
                    }
                    if (dup) {
                        final String text = getString(R.string.add_disp_size_duplicated, newDsText);
                        if (!IsWndInvalid()) {
                            BaseAdFragment.showDialog(BannerAdFragment.class, this, "AddDuplicatedSizeDlgFrg", null,
                                    text, getString(android.R.string.ok), null);
                        }
                    } else {
                        int index = -1;
                        // Inserts before the first larger entry to keep ascending order; for [1.0,
                        // 1.2], adding 1.1 lands at index 1, and a ratio larger than all entries
                        // is appended below.
                        for (int i = 0, c = sizes.size(); i < c; ++i) {
                            if (ds < sizes.get(i)) {
                                sizes.add(i, ds);
                                index = i;
                                break;
                            }
                        }
                        if (-1 == index) {
                            sizes.add(ds);
                        }
                        final SharedPreferences sp = getSharedPreferences("app_opts", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("udps", TextUtils.join(":", sizes));
                        PrefsUtil.apply(editor);

                        // Cards are redrawn before searching for the new ratio, so the scroll
                        // target exists in the adapter.
                        refreshCards();

                        int pos = -1;
                        final DispCardListFrg cardFrag = cardListFrag;
                        // Scans the card adapter for the new ratio to get its card position; with
                        // [1.0, 1.1, 1.2] the new 1.1 is at card position 4.
                        for (int i = 0, c = cardFrag.cardAdapter.getCount(); i < c; ++i) {
                            float v = cardFrag.cardAdapter.getItem(i);
                            if (FloatUtils.approxEquals(ds, v)) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos >= 0) {
                            // Card positions are converted to wrapper positions before scrolling,
                            // since the ad wrapper changes the row numbering.
                            final int listPos = ((CardGridAdapter) cardFrag.listAdapter).toListPosition(pos);
                            cardFrag.ensureListView();
                            cardFrag.listView.setSelection(listPos);
                        }
                    }
                }
            }
        } else if (requestCode == 11 || requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                // Reapplies the last chosen ratio once the permission screen returns OK; 0 means
                // nothing was chosen.
                if (selectedSize > 0) {
                    applyOrPrompt(selectedSize);
                }
            }
        } else if (requestCode == 12) {
            // Requests the camera permission again and opens the magnifier only when the request
            // reports it is granted.
            if (resultCode == Activity.RESULT_OK
                    && RuntimePermissionsWnd.startPermissionRequest(this, 12, null, new String[]{Manifest.permission.CAMERA})) {
                MagnifierWnd.launch(this);
            }
        } else {
            super.onActivityResultFragments(requestCode, resultCode, data);
        }
    }

}
