/*
 * When run for an activity, attaches an AnalyticsListener permission observer for the fixed path
 * to the owner's lifecycle, holding both owner and listener only weakly.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

/**
 * Adds an observer for the manage-permissions page to the owner's lifecycle.
 **/
public final class PermissionLifecycleBinder
  extends
    Task2
{
	public final WeakReference<LifecycleOwner> ownerRef;
	public final WeakReference<AnalyticsListener> listenerRef;
	public final String managePermissionsPath;

	public PermissionLifecycleBinder(LifecycleOwner owner, AppSingleton appSingleton)
	{
		// The owner must be an Activity; any other owner makes this cast throw.
		super((Activity) owner);
		this.ownerRef = new WeakReference<>(owner);
		this.listenerRef = new WeakReference<>(appSingleton);
		this.managePermissionsPath = "/ManagePermissions";
	}

	@Override
	public final void onActivity(Activity activity)
	{
		final LifecycleOwner owner = this.ownerRef.get();
		final AnalyticsListener listener = this.listenerRef.get();

		// Either reference may have been cleared, in which case nothing is added.
		if (owner != null && listener != null)
		{
			owner.getLifecycle().addObserver(new AnalyticsListener.PermissionObserver(listener, this.managePermissionsPath));
		}
	}
}
