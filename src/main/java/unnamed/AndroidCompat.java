/*
 * Thin static pass-throughs that each call one platform method or read one field on the argument,
 * so callers can use a plain static call; none adds checks or logic of its own beyond argument
 * order and a fixed value.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ShortcutInfo;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.os.Trace;
import android.text.TextDirectionHeuristic;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.lifecycle.ReportFragment;

import java.util.concurrent.Executor;

/**
 * Static wrappers around platform API calls.
 **/
public final class AndroidCompat
{
	// TextView
	public static TextDirectionHeuristic getTextDirectionHeuristic(TextView text)
	{
		return text.getTextDirectionHeuristic();
	}

	public static boolean isHorizontallyScrollable(TextView text)
	{
		return text.isHorizontallyScrollable();
	}

	// Context.bindService
	public static boolean bindServiceCompat(int flags,
	                                        Context context, Intent service, ServiceConnection conn,
	                                        Executor executor)
	{
		// Parameters come in the order flags, context, intent, connection, executor and are
		// reordered into the bindService(intent, flags, executor, connection) form; connection
		// callbacks run on the given executor.
		return context.bindService(service, flags, executor, conn);
	}

	// AccessibilityManager.getRecommendedTimeoutMillis
	public static int getRecommendedTimeoutMillis(AccessibilityManager am,
	                                              int originalTimeout, int contentFlags)
	{
		// Returns the timeout the user's accessibility settings recommend in place of
		// originalTimeout; contentFlags tell the manager what the timed content holds, such as
		// text or controls.
		return am.getRecommendedTimeoutMillis(originalTimeout, contentFlags);
	}

	// Display.getCutout
	public static DisplayCutout getDisplayCutout(Display display)
	{
		return display.getCutout();
	}

	// ReportFragment.LifecycleCallbacks
	public static void registerLifecycleCallbacks(Activity activity, ReportFragment.LifecycleCallbacks listener)
	{
		// The listener goes straight to the activity's own registration, so it must also be an
		// activity lifecycle callback type for this call to be accepted.
		activity.registerActivityLifecycleCallbacks(listener);
	}

	public static Insets getMandatorySystemGestureInsets(WindowInsets insets)
	{
		return insets.getMandatorySystemGestureInsets();
	}

	// WindowInsets.Builder
	public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets systemWindowInsets)
	{
		builder.setSystemWindowInsets(systemWindowInsets);
	}

	public static void setStableInsets(WindowInsets.Builder builder, Insets stableInsets)
	{
		builder.setStableInsets(stableInsets);
	}

	// Insets
	public static int getTopInset(Insets insets)
	{
		return insets.top;
	}

	// View
	public static float getTransitionAlpha(View view)
	{
		return view.getTransitionAlpha();
	}

	public static void setTransitionAlpha(View view, float alpha)
	{
		view.setTransitionAlpha(alpha);
	}

	// ViewGroup
	public static void suppressLayout(ViewGroup group, boolean suppress)
	{
		// While suppress is true the group defers layout requests; passing false lets layout run
		// again.
		group.suppressLayout(suppress);
	}

	public static void transformMatrixToGlobal(View view, Matrix matrix)
	{
		// Both transform methods change the passed matrix in place rather than returning a new
		// one.
		view.transformMatrixToGlobal(matrix);
	}

	public static void transformMatrixToLocal(View view, Matrix matrix)
	{
		view.transformMatrixToLocal(matrix);
	}

	// android.os.Trace

	public static boolean isTraceEnabled()
	{
		return Trace.isEnabled();
	}

	// ActivityManager.RunningTaskInfo
	public static ComponentName getTopActivity(ActivityManager.RunningTaskInfo info)
	{
		return info.topActivity;
	}

	// ShortcutInfo
	public static void setNotLongLived(ShortcutInfo.Builder builder)
	{
		// Always passes false, marking the shortcut as not long-lived.
		builder.setLongLived(false);
	}

	// AccessibilityAction
	public static AccessibilityNodeInfo.AccessibilityAction pageUpAction()
	{
		// Returns the shared platform action constants; nothing new is allocated per call.
		return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP;
	}

	public static AccessibilityNodeInfo.AccessibilityAction pageRightAction()
	{
		return AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT;
	}

	// Insets (android.graphics)
	public static int getLeftInset(Insets insets)
	{
		return insets.left;
	}

	public static int getTopInsetValue(Insets insets)
	{
		// Reads the same top field as getTopInset.
		return insets.top;
	}

	public static int getRightInset(Insets insets)
	{
		return insets.right;
	}

	public static int getBottomInsetValue(Insets insets)
	{
		// Reads the same bottom field as getBottomInset.
		return insets.bottom;
	}

	public static int getBottomInset(Insets insets)
	{
		return insets.bottom;
	}

	// View
	public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom)
	{
		// Sets all four view bounds in one call.
		view.setLeftTopRightBottom(left, top, right, bottom);
	}

	public static void setTransitionVisibility(View view, int visibility)
	{
		view.setTransitionVisibility(visibility);
	}
}
