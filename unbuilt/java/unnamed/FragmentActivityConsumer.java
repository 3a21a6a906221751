/*
 * Consumer bound to one FragmentActivity. It forwards each accepted value to one of two static
 * FragmentActivity methods, selected by the kind fixed at construction.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

public final class FragmentActivityConsumer implements Consumer
{
   public final int kind;
   public final FragmentActivity activity;

   public FragmentActivityConsumer(FragmentActivity activity, int kind)
   {
      super();
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void accept(Object value)
   {
      int kind = this.kind;
      FragmentActivity activity = this.activity;
      // Kind 0 treats the value as a Configuration, and any other kind treats it as an Intent. A
      // value of the wrong type throws ClassCastException.
      switch (kind) {
         case 0:
            FragmentActivity.纑(activity, (Configuration)value);
            return;
         default:
            FragmentActivity.籧(activity, (Intent)value);
            return;
      }
   }
}
