/*
 * Play Core success listener for an app update info request. It stores the AppUpdateInfo on the
 * owning view model and logs the availability unless that is "not available". When an update is
 * available, it builds a bit mask of the update types the info allows, logs it, and dispatches it
 * to the owner's allowedTypes only when the mask is nonzero.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;

public final class UpdateInfoListener implements OnSuccessListener
{
	public final InAppUpdater.UpdateViewModel owner;


	public UpdateInfoListener(InAppUpdater.UpdateViewModel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onSuccess(Object result)
	{
		int SUPPORTED_UPDATE_TYPES = 0;
		
		AppUpdateInfo updateInfo = (AppUpdateInfo)result;

		this.owner.updateInfo = updateInfo;
		
		BaseApplication mainApp = BaseApplication.getInstance();
					
		// A null result is still stored on the owner and is logged as unknown(0).
		int availability = updateInfo != null ? updateInfo.updateAvailability() : UNKNOWN;
	
		if(UPDATE_NOT_AVAILABLE != availability)
		{
			String msg = "get update availability: ";
			
			switch(availability)
			{
				case UPDATE_NOT_AVAILABLE:
					msg += "update_not_available";
					break;
				case UPDATE_AVAILABLE:
					msg += "update_available";
					break;
				case DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
					msg += "developer_triggered_update_in_progress";
					break;
				default:
					msg += "unknown(" + availability + ")";
					break;
			}
			
			ErrorLogger.log(mainApp, msg);
		}
		
		if(updateInfo != null && availability == UPDATE_AVAILABLE)
		{
			InAppUpdater.UpdateViewModel owner = this.owner;

			// bit 1: update type 1 allowed, bit 0: update type 0 allowed
			SUPPORTED_UPDATE_TYPES |= updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1)) ? 1 << 1 : 0;

			if(updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0)))
				SUPPORTED_UPDATE_TYPES |= 1;

			String userAllowed = "allowed app update type: " + InAppUpdater.UpdateViewModel.describeUpdateType(SUPPORTED_UPDATE_TYPES);
			
			ErrorLogger.log(mainApp, userAllowed);

			// A zero mask is logged above but never dispatched.
			if(SUPPORTED_UPDATE_TYPES != 0)
			{
				owner.allowedTypes.dispatchValue(SUPPORTED_UPDATE_TYPES, false);
			}
		}
	}

	/**
	 * These match the values of Play Core's UpdateAvailability constants, so updateAvailability()
	 * results compare directly.
	 */
	private static final int UNKNOWN = 0;
	private static final int UPDATE_NOT_AVAILABLE = 1;
	private static final int UPDATE_AVAILABLE = 2;
	private static final int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;
}
