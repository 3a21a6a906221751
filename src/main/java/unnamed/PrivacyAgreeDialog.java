/*
 * Bottom sheet that asks the user to accept a privacy policy and a EULA, with subclasses supplying
 * the next step in onAgree. Its view shows a welcome line with the app's label and an HTML
 * description whose links can be tapped. Touching outside the sheet does not dismiss it, and a
 * cancel finishes the host activity. Tapping agree records consent in the "DontAskAgainDlgs"
 * store, dismisses the sheet when allowed, and then calls onAgree.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.R;

public abstract class PrivacyAgreeDialog extends BaseBottomSheetFragment implements View.OnClickListener {

    /**
     * Set when the sheet is offered by the start sequence.
     */
    public boolean fromStartup;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only outside touches are blocked; any other cancel still reaches onCancel, which closes
        // the whole activity.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dv = inflater.inflate(R.layout.gab_privacy_policy_agree_dlg_frg, container, false);
        TextView tvWelcome = (TextView) ViewUtils.requireViewById(dv, R.id.welcome);
        Context ctx = requireContext().getApplicationContext();
        // The label is loaded through the application context's package manager and converted to a
        // String so it can fill the format argument of bl_welcome_use_app.
        String appLabel = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
        tvWelcome.setText(requireContext().getString(R.string.bl_welcome_use_app, appLabel));

        TextView tvDesc2 = (TextView) ViewUtils.requireViewById(dv, R.id.desc2);
        TextView tvDesc = (TextView) ViewUtils.requireViewById(dv, R.id.desc);
        // The two URLs fill the format arguments of bl_privacy_policy_agree2, and the formatted
        // text is then parsed as legacy-mode HTML.
        String s = requireContext().getString(R.string.bl_privacy_policy_agree2,
                "https://app.example/privacy_policy.htm", "https://app.example/eula.htm");
        tvDesc.setText(HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // LinkMovementMethod is what makes the parsed links in desc respond to taps.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());

        View vAgree = ViewUtils.requireViewById(dv, R.id.agree);
        vAgree.setOnClickListener(this);
        return dv;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agree) {
            //标记同意
            // Agreement is stored as a flag plus, under the "_lct" key, the click time in epoch
            // milliseconds.
            AnalyticsStore prefs = AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("DontAskAgainDlgs");
            AnalyticsStore.StoreTransactionEditor editor = prefs.new StoreTransactionEditor();
            editor.putBoolean("blBaseGgPrivacyPolicyAgreeDlgFrg", true);
            // putLong takes the value first and the key second.
            editor.putLong(System.currentTimeMillis(), "blBaseGgPrivacyPolicyAgreeDlgFrg_lct");
            editor.commit(true);

            // With no host activity the sheet is always dismissed; otherwise it is dismissed only
            // when BaseApplication.canShowDialog allows it. Dismissal exceptions are swallowed, so
            // onAgree runs after every agree tap.
            FragmentActivity activity = getHostActivity();
            if (activity == null) {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            } else if (BaseApplication.canShowDialog(activity)) {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            }
            //通知继续执行下一步
            onAgree();
        }
    }

    /** 请在onAgree里执行后续动作，onAgree将在点击同意按钮后立即被调用 */
    public abstract void onAgree();
}
