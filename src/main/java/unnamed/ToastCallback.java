package unnamed;

import android.widget.Toast;

/**
 * Keeps the waiting toast for the consent dialog handle.
 */
public final class ToastCallback implements ConsentForm.DialogHandle
{
   public final Toast toast;

   public ToastCallback(Toast toast)
   {
      this.toast = toast;
   }
}
