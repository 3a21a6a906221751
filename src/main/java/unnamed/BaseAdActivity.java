/*
 * Base activity that ties an AdHost's life to the activity lifecycle: the host comes from
 * CreateAdManager in onCreate, is paused in onPause, resumed in onResume, then destroyed and
 * dropped in onDestroy. The lifecycle callbacks also keep the destroyed, saving, stopped and
 * restored flags, put the LocaleManager locale into the configuration, and log or swallow errors
 * from several framework calls. Post and PostDelayed queue tasks on a handler only while the
 * window is valid, and onDestroy empties that queue. Static helpers unwrap ContextWrapper chains
 * to decide whether a context's activity is gone or resumed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class BaseAdActivity extends FragmentActivity implements ActivityPoster
{
	/**
	 * -1 means none; onActivityResult stores the request code and onResumeFragments resets it to
	 * -1 before the fragments resume.
	 */
	public int pendingRequestCode = -1;
	
	public AdHost adManager;

	/**
	 * Set only at the end of onDestroy; once true, Post and PostDelayed drop their tasks.
	 */
	public boolean destroyed;
	/**
	 * True from onSaveInstanceState until onStart, onResume or onRestoreInstanceState clears it.
	 */
	public boolean saving;
	/**
	 * Set by onStop, by onEnterAnimationComplete, and by each onResume of a restored activity;
	 * nothing here clears it.
	 */
	public boolean stopped;
	public boolean restored;
	
	public BaseAdActivity()
	{
		super();
	}

	
	/**
	 * A null context counts as invalid, while a context that does not unwrap to an Activity counts
	 * as valid; an activity that is finishing, destroyed or without a window is invalid. Example:
	 * the application context gives false.
	 */
	public static boolean IsWndInvalid(Context context)
	{
		if(context == null)
			return true;
		
		if(context instanceof Activity)
		{
			Activity activity = (Activity)context;
			
			return activity.isFinishing() || activity.getWindow() == null || activity.isDestroyed();
		}
		else
		{
			context = unwrapContext(context);
			
			if(context instanceof Activity)
			{
				Activity activity = (Activity)context;
				
				return activity.isFinishing() || activity.getWindow() == null || activity.isDestroyed();
			}
			else
				return false;
		}
	}

	
	public static Context unwrapContext(Context context)
	{
		Context c = context;
		
		// Follows getBaseContext until it reaches an Activity or a non-wrapper; a wrapper whose
		// base is null is returned as is. An Activity, a non-wrapper or null comes back unchanged.
		while(!(c instanceof Activity) && c instanceof ContextWrapper)
		{
			Context baseContext = ((ContextWrapper)c).getBaseContext();
			
			if(baseContext == null)
				return c;
			
			c = baseContext;
		}
		
		return c;
	}

	
	/**
	 * False for null and for any context that does not unwrap to an Activity.
	 */
	public static boolean isContextResumed(Context context)
	{
		if(context == null)
			return false;
		
		if(context instanceof Activity)
			return BaseAdActivity.isActivityResumed((Activity)context);
		else
		{
			context = unwrapContext(context);
			if(context instanceof Activity)
				return BaseAdActivity.isActivityResumed((Activity)context);
			else
				return false;
		}
	}

	
	public static boolean isActivityResumed(Activity activity)
	{
		// LifecycleOwner is checked first, so FragmentActivity subclasses such as this one use
		// their lifecycle state; the custom flags serve other base classes, and the last resort
		// compares identity with the tracker's resumed activity, which is null when there is no
		// tracker.
		if(activity instanceof LifecycleOwner)
		{
			LifecycleOwner lifecycleOwner = (LifecycleOwner)activity;
			
			return lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
		}
		else if(activity instanceof BaseActivity2)
			return ((BaseActivity2)activity).resumed;
		else if(activity instanceof BaseListActivity)
			return ((BaseListActivity)activity).resumed;
		else if(activity instanceof BasePrefActivity)
			return ((BasePrefActivity) activity).isResumed;
		else if(activity instanceof BaseExpandableListActivity)
			return ((BaseExpandableListActivity)activity).mResumed;
		else
		{
			BaseApplication.ActivityTracker activityTracker = BaseApplication.getInstance().activityTracker;
			Activity resumedActivity = activityTracker != null ? activityTracker.resumedActivity : null;
			
			return activity == resumedActivity;
		}
	}

	
	/**
	 * Called once from onCreate after super.onCreate; a null result is allowed, because every use
	 * checks for null.
	 */
	public abstract AdHost CreateAdManager();

	
	public final Handler mainHandler = new Handler();
	
	@Override
	public final void Post(Task2 task)
	{
		// Tasks posted after destruction or while the window is invalid are dropped without
		// notice.
		if(!this.destroyed && !IsWndInvalid(this))
			this.mainHandler.post(task);
	}

	
	@Override
	public final void PostDelayed(Task2 task, long time)
	{
		if(!this.destroyed && !IsWndInvalid(this))
			this.mainHandler.postDelayed(task, time);
	}
	

	@Override
	public final void applyOverrideConfiguration(Configuration overrideConfiguration)
	{
		// The locale goes into the override before the framework stores it.
		LocaleManager.updateConfigurationLocale(overrideConfiguration);
		
		super.applyOverrideConfiguration(overrideConfiguration);
	}

	
	@Override
	public final void attachBaseContext(Context baseContext)
	{
		super.attachBaseContext(baseContext);
		// Goes through the override above, so the copied default configuration carries the locale;
		// the framework accepts an override only before resources are first used, which is why it
		// runs right after attaching.
		this.applyOverrideConfiguration(LocaleManager.copyDefaultConfiguration());
	}
	

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		this.pendingRequestCode = requestCode;
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		this.restored = savedInstanceState != null;
		
		// On API 29 and later both shared element callbacks are set before super.onCreate.
		if(Build.VERSION.SDK_INT >= 29)
		{
			this.setEnterSharedElementCallback(new SharedElementCallbackStub());
			this.setExitSharedElementCallback(new SharedElementCallbackStub());
		}
		
		super.onCreate(savedInstanceState);
		
		ActivityHelper.initActivity(this);
		
		this.adManager = this.CreateAdManager();
		
		BaseActivity2.applyLabelTitle(this);
	}
	
	
	@Override
	public final void onDestroy()
	{
		// Ads are destroyed before super.onDestroy, and the field is cleared so the destroyed host
		// is not used again.
		AdHost adManager = this.adManager;
		if(adManager != null)
		{
			adManager.destroyAds();
			
			this.adManager = null;
		}
		
		// Errors from super.onDestroy are logged, so the flag, the handler cleanup and the window
		// fix below still run.
		try
		{
			super.onDestroy();
		}
		catch (Throwable ex)
		{
			BaseApplication.logError("error", ex);
		}
		
		this.destroyed = true;
		
		// A null token removes every pending callback and message, including tasks queued by Post
		// and PostDelayed.
		this.mainHandler.removeCallbacksAndMessages(null);
		BaseActivity2.fixPreOreoWindow();
	}

	
	@Override
	public final void onEnterAnimationComplete()
	{
		this.stopped = true;
	}

	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// On an invalid window the key is reported as unhandled; an IllegalStateException from the
		// framework is reported as handled instead of crashing.
		if(BaseAdActivity.IsWndInvalid(this))
			return false;
		
		try
		{
			return super.onKeyDown(keyCode, event);
		}
		catch(IllegalStateException ex)
		{
			return true;
		}
	}
	
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Same rules as onKeyDown.
		if(BaseAdActivity.IsWndInvalid(this))
			return false;
		
		try
		{
			return super.onKeyUp(keyCode, event);
		}
		catch(IllegalStateException ex)
		{
			return true;
		}
	}

	
	@Override
	public final void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	
	@Override
	public final void onPause()
	{
		AdHost adHost = this.adManager;
		// Ads are paused before super.onPause and, in onResume, resumed only after super.onResume.
		if(adHost != null)
			adHost.pauseAds();
		
		super.onPause();
	}
	

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState)
	{
		this.saving = false;
		
		try
		{
			// A failed restore is logged instead of crashing the activity.
			super.onRestoreInstanceState(savedInstanceState);
		}
		catch(Throwable ex)
		{
			BaseApplication.logError("onRestoreInstanceState err:", ex);
		}
	}

	
	@Override
	public final void onResume()
	{
		this.saving = false;
		super.onResume();
		
		// A recreated activity is marked stopped on each resume.
		if(this.restored)
			this.stopped = true;
		
		AdHost adHost = this.adManager;
		if(adHost != null)
			adHost.resumeAds();
	}

	
	@Override
	public final void onResumeFragments()
	{
		if(this.pendingRequestCode != -1)
			this.pendingRequestCode = -1;
		
		super.onResumeFragments();
	}
	
	
	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		this.saving = true;

		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		
		// Any error from super.onSaveInstanceState is swallowed, and saving stays true.
		try
		{
			super.onSaveInstanceState(outState);
		}
		catch (Throwable e)
		{
		}
	}

	
	@Override
	public final void onStart()
	{
		this.saving = false;
		super.onStart();
	}
	
	
	@Override
	public final void onStop()
	{
		this.stopped = true;
		super.onStop();
	}
	
	
	@Override
	public final void setTheme(int resid)
	{
		try
		{
			// A failing setTheme is logged, and translucency is applied either way.
			super.setTheme(resid);
		}
		catch(Throwable ex)
		{
			BaseApplication.logError("blBaseFrgWnd.setTheme()", ex);
		}
		
		BaseActivity2.applyTranslucency(this);
	}
}
