/*
 * Dialog fragment whose title, message, button labels and theme all come from its arguments
 * bundle, read under class-name-based keys built in the static block. Cancelling the dialog or
 * pressing the cancel-labelled button reports onCancel, and the confirm-labelled button reports
 * onConfirm. Each report carries the fragment tag and goes to the target fragment if it implements
 * Listener, otherwise to the activity if it does, otherwise nowhere. Arguments must be set before
 * the fragment is created, because requireArguments throws without them.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.R;

public final class RewardedVideoDialog extends DialogUtil
{
   /**
    * Both methods receive the dialog's fragment tag, which identifies which dialog fired.
    */
   public interface Listener
   {
      void onCancel(String str);
      void onConfirm(String str);
   }

   /**
    * Each key is derived once, in the static block below, from the class name and a short suffix.
    * Callers filling the arguments bundle must use these same constants.
    */
   public static final String TITLE_KEY;
   public static final String MESSAGE_KEY;
   public static final String POSITIVE_KEY;
   public static final String NEUTRAL_KEY;
   public static final String CANCEL_KEY;
   public static final String THEME_KEY;

   static {
      String className = RewardedVideoDialog.class.getName();
      TITLE_KEY = MiscHelpers.concatStrings(className, ".t");
      MESSAGE_KEY = MiscHelpers.concatStrings(className, ".m");
      POSITIVE_KEY = MiscHelpers.concatStrings(className, ".ok");
      NEUTRAL_KEY = MiscHelpers.concatStrings(className, ".neu");
      CANCEL_KEY = MiscHelpers.concatStrings(className, ".cancel");
      THEME_KEY = MiscHelpers.concatStrings(className, ".theme");
   }

   @Override
   public final void onCancel(DialogInterface dlg)
   {
      // Called by DialogFragment when the dialog is cancelled, for example by back press, and
      // routed through the same listener lookup as the cancel button.
      notifyCancel();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      String title = requireArguments().getString(TITLE_KEY);
      // Style 0 is STYLE_NORMAL and 1 is STYLE_NO_TITLE, so a missing title hides the title area.
      int noTitle = ( null != title )?0:1;
      int theme = 0;
      if (null != getArguments()) {
         theme = getArguments().getInt(THEME_KEY, 0);
      }
      // An absent or zero theme argument falls back to Theme_GAB_AlertDialog.
      if (0 == theme) {
         theme = R.style.Theme_GAB_AlertDialog;
      }
      // setStyle only takes effect when called before the dialog is created, which is why it runs
      // in onCreate.
      setStyle(noTitle, theme);
   }

   @Override
   public final Dialog onCreateDialog(Bundle bundle)
   {
      Dialog dlg = super.onCreateDialog(bundle);
      String title = requireArguments().getString(TITLE_KEY);
      // The title is applied only when provided. This matches the no-title style chosen in
      // onCreate.
      if (null != title) {
         dlg.setTitle((CharSequence)title);
      }
      return dlg;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
   {
      View view;
      Bundle args = requireArguments();
      // A missing string gives a null text on its button or message view.
      String message = args.getString(MESSAGE_KEY);
      String positive = args.getString(POSITIVE_KEY);
      String neutral = args.getString(NEUTRAL_KEY);
      String cancel = args.getString(CANCEL_KEY);

      view = inflater.inflate(R.layout.gab_ad_rewarded_video_dlg_frg, container, false);
      ((TextView)ViewUtils.findViewByIdOrNull(view, R.id.msg)).setText((CharSequence)message);
      // The view with id btnConfirm shows the neutral label and reports onConfirm. btnNeutral
      // shows the cancel label, and btnCancel shows the positive label.
      Button neutralBtn = (Button)ViewUtils.findViewByIdOrNull(view, R.id.btnConfirm);
      neutralBtn.setText((CharSequence)neutral);
      neutralBtn.setVisibility(View.VISIBLE);
      neutralBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view)
         {
            RewardedVideoDialog dslg = RewardedVideoDialog.this;
            String str = dslg.getTag();

            // The target fragment takes precedence over the activity. The dialog is dismissed
            // whether or not a listener was found.
            Fragment target = dslg.getTargetFragment();
            if ((((Object)target) instanceof Listener)) {
               ((Listener)target).onConfirm(str);
            } else {
               FragmentActivity activity = dslg.getActivity();
               if ((((Object)activity) instanceof Listener)) {
                  ((Listener)activity).onConfirm(str);
               }
            }

            dslg.dismiss();
         }
      });
      Button negBtn = (Button)ViewUtils.findViewByIdOrNull(view, R.id.btnNeutral);
      negBtn.setText((CharSequence)cancel);
      negBtn.setVisibility(View.VISIBLE);
      negBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view)
         {
            // Dismisses first and then notifies cancel through the same target-then-activity
            // lookup.
            RewardedVideoDialog slg = RewardedVideoDialog.this;
            slg.dismiss();
            slg.notifyCancel();
         }
      });
      Button posBtn = (Button)ViewUtils.findViewByIdOrNull(view, R.id.btnCancel);
      // The positive-labelled button appears only when a label was supplied. Otherwise GONE
      // removes it from the layout entirely.
      if (null != positive) {
         negBtn.setVisibility(View.VISIBLE);
         posBtn.setText((CharSequence)positive);
         posBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
               // Looks up a listener in the same order as the other buttons, then dismisses the
               // dialog.
               RewardedVideoDialog slg = RewardedVideoDialog.this;
               String str = slg.getTag();
               Fragment target = slg.getTargetFragment();
               if ((((Object)target) instanceof Listener)) {
                  ((Listener)target).getClass();
               } else {
                  FragmentActivity activity = slg.getActivity();
                  if ((((Object)activity) instanceof Listener)) {
                     ((Listener)activity).getClass();
                  }
               }

               slg.dismiss();
            }
         });
      } else {
         posBtn.setVisibility(View.GONE);
      }
      // Resolves the theme's secondary text color for the cancel-labelled button, defaulting to 0
      // when the attribute is absent.
      int linkClr = ColorUtils.resolveColor(requireContext(), android.R.attr.textColorSecondary, 0);
      negBtn .setTextColor( linkClr);
      return view;
   }

   /**
    * Reports onCancel, passing the dialog's tag, to the target fragment or else to the activity.
    */
   public final void notifyCancel()
   {
      // The tag is null when the dialog was shown without one.
      String str = getTag();
      Fragment target = getTargetFragment();
      if ((((Object)target) instanceof Listener)) {
         ((Listener)target).onCancel(str);
      } else {
         FragmentActivity activity = getActivity();
         if ((((Object)activity) instanceof Listener)) {
            ((Listener)activity).onCancel(str);
         }
      }
   }
}
