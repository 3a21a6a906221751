/*
 * Dialog base that, when its buttons are disabled, remembers which were enabled and re-enables
 * just those three seconds later or on a direct reenableButtons call.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public abstract class TimedButtonLockDialog
  extends
    BaseDialogFragment
{
	/**
	 * Re-enables the buttons that were disabled when the dialog was shown.
	 */
	public final RunnableTask reEnableButtons = new RunnableTask()
	{
		@Override
		public final void execute()
		{
			TimedButtonLockDialog.this.reenableButtons();
		}
	};

	public boolean buttonOneWasEnabled;
	public boolean buttonTwoWasEnabled;
	public boolean buttonThreeWasEnabled;

	@Override
	public final void onDestroy()
	{
		// Removing the pending task stops it touching buttons after the dialog is destroyed.
		BooleanFlag.DEFAULT.removeCallbacks(this.reEnableButtons);
		super.onDestroy();
	}
	
	public final void reenableButtons()
	{
		// Cancels any pending run so a direct call is not followed by a second one.
		BooleanFlag.DEFAULT.removeCallbacks(this.reEnableButtons);
		if ((this.buttonOne != null) && this.buttonOneWasEnabled)
			this.buttonOne.setEnabled(true);
		if ((this.buttonTwo != null) && this.buttonTwoWasEnabled)
			this.buttonTwo.setEnabled(true);
		if ((this.buttonThree != null) && this.buttonThreeWasEnabled)
			this.buttonThree.setEnabled(true);
	}
	
	@Override
	public final void disableButtons()
	{
		super.disableButtons();
		if (this.dialog instanceof AlertDialog)
		{
			// The flag is only updated for a non-null button; a null button keeps its old flag.
			if ((this.buttonOne != null) && (this.buttonOneWasEnabled = this.buttonOne.isEnabled()))
				this.buttonOne.setEnabled(false);
			if ((this.buttonTwo != null) && (this.buttonTwoWasEnabled = this.buttonTwo.isEnabled()))
				this.buttonTwo.setEnabled(false);
			if ((this.buttonThree != null) && (this.buttonThreeWasEnabled = this.buttonThree.isEnabled()))
				this.buttonThree.setEnabled(false);
			// The delay is 3000 ms; only alert dialogs get the lock.
			BooleanFlag.DEFAULT.getHandler().postDelayed(this.reEnableButtons, 3000);
		}
	}
}
