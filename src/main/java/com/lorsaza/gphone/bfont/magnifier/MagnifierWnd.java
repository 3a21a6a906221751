/*
 * Runs a full-screen camera magnifier: a CameraView preview fills the top container, with toggle
 * buttons for flashlight, colour inversion and freezing a still picture, and an overlay for zoom
 * and focus outlines. CameraView callbacks decide which buttons are shown and enabled, and the
 * flash and inversion flags survive recreation through the saved-instance bundle. A main-looper
 * UiHandler, holding the activity weakly, runs delayed focus-outline and signature-check messages,
 * and onPause cancels them. Device orientation is debounced into a sticky RotationEvent, which
 * this activity receives to rotate RotateLayout children. On the first fragment resume the code
 * chooses between a native ad panel and the regular ad manager.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.IntentCompat;
import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.bfont.LicWnd;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.SetFont2Wnd;
import com.lorsaza.gphone.bfont.magnifier.camera.ImageEditWnd;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AdCallback;
import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.AdSizes;
import unnamed.ActivityHelper;
import unnamed.AnalyticsHelper;
import unnamed.AppSingleton;
import unnamed.BaseDispatcher;
import unnamed.BooleanFlag;
import unnamed.BaseFragmentActivity;
import unnamed.CameraEvents;
import unnamed.CameraSource;
import unnamed.CommonUtils;
import unnamed.DelayedActivityHelper;
import unnamed.ErrorLogger;
import unnamed.HashHelper;
import unnamed.MiscHelpers;
import unnamed.NativeAd;
import unnamed.NativeAdRenderer;
import unnamed.ReviewDialogFragment;
import unnamed.RotationEvent;
import unnamed.SafeDispatcher;
import unnamed.SystemUiController;
import unnamed.SystemUiState;
import unnamed.ViewUtils;

/**
 * Serves as its CameraView's listener, the preview overlay's gesture target and zoom-indicator
 * listener, the click listener of the three toggles, and the SystemUiController's screen host;
 * onCreate wires each of these.
 */
public final class MagnifierWnd extends BaseFragmentActivity 
implements CameraEvents.CameraListener, CameraView.Listener, MagnifierGestureListener.MagnifierTarget, View.OnClickListener, SystemUiController.ScreenHost {
	/**
	 * Both bundle keys carry this class name as a prefix; onSaveInstanceState writes them and
	 * onCreate reads them back.
	 */
	public static final String KEY_FLASH_ON = MiscHelpers.concatStrings(MagnifierWnd.class.getName(), ".fl");
	public static final String KEY_INVERSE_ON = MiscHelpers.concatStrings(MagnifierWnd.class.getName(), ".ic");
	/**
	 * Holds the launching activity's ComponentName; onCreate registers with DelayedActivityHelper
	 * only when that caller is SetFont2Wnd.
	 */
	public static final String EXTRA_CALLER = MiscHelpers.concatStrings(MagnifierWnd.class.getName(), ".cr");

	public CheckableImageView mFlashlight;
	public CheckableImageView mInverse;
	/**
	 * Returns without starting anything on devices that report no camera feature, so the caller
	 * gets no error and no screen.
	 */
	public static void launch(Activity wnd) {
		final PackageManager packageManager = wnd.getPackageManager();
		final boolean hasCamera = true
				&& packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		if (!hasCamera) {
			return;
		}

		final Intent intent = new Intent(wnd, MagnifierWnd.class);
		final ComponentName me = new ComponentName(wnd, wnd.getClass());
		intent.putExtra(EXTRA_CALLER, me);

		wnd.startActivity(intent);
	}

	public CheckableImageView mFreeze;
	/**
	 * MSG_FOCUS_MOVE and REVIEW_REQUEST_CODE share the value 100 without clashing, since one is a
	 * handler message code and the other an activity request code.
	 */
	private static final int MSG_FOCUS_MOVE = 100;
	private static final int MSG_CLEAR_FOCUS_BOX = 103;
	private static final int MSG_MOVE_FOCUSBOX_BACK = 102;
	private static final int MSG_EXIT_IF_DIFF_SIG = 101;
	private static final int REVIEW_REQUEST_CODE = 100;

	/**
	 * Keeps the activity only through a WeakReference, so delayed messages cannot hold a destroyed
	 * activity; each branch checks get() for null. mActivity must be set before the first message
	 * is sent, which onCreate does straight after construction.
	 */
	public static final class UiHandler extends Handler {
		public WeakReference<MagnifierWnd> mActivity;
		
		public UiHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == MSG_EXIT_IF_DIFF_SIG) {
				final Activity wnd = mActivity.get();
				// closes the window when the signature hash does not match
				if (wnd != null && HashHelper.digest(AnalyticsHelper.getSignatureBytes(wnd)).hashCode() != 559284713) {
					wnd.finish();
				}
			} else if (msg.what == MSG_FOCUS_MOVE) {
				final MagnifierWnd wnd = mActivity.get();
				final CameraView cameraView;
				if (wnd != null && (cameraView = wnd.mCameraView) != null) {
					// When the preview is running and autofocus starts, the outline-clear is
					// pushed ten seconds ahead; otherwise it is cleared at once. Removing pending
					// clears first leaves only one queued.
					if (cameraView.previewing && cameraView.doAutoFocus()) {
						removeMessages(MSG_CLEAR_FOCUS_BOX);
						sendEmptyMessageDelayed(MSG_CLEAR_FOCUS_BOX, 10000);
					} else {
						removeMessages(MSG_CLEAR_FOCUS_BOX);
						sendEmptyMessage(MSG_CLEAR_FOCUS_BOX);
					}
				}
			} else if (msg.what == MSG_CLEAR_FOCUS_BOX) {
				final MagnifierWnd wnd = mActivity.get();
				if (wnd != null) {
					final PreviewOverlay previewOverlay = wnd.mPreviewOverlay;
					if (previewOverlay != null) {
						previewOverlay.moveOutline(0, false, 0);						
					}
				}
			} else if (msg.what == MSG_MOVE_FOCUSBOX_BACK) {
				final MagnifierWnd wnd = mActivity.get();
				if (wnd != null) {
					final PreviewOverlay previewOverlay = wnd.mPreviewOverlay;
					if (previewOverlay != null) {
						previewOverlay.moveOutline(msg.arg1, true, msg.arg2);
					}
				}
			}
		}
	}

	public ViewGroup mTopContainer;
	public ComponentName mCallerCmp;
	public UiHandler mUiHandler;
	public CameraView mCameraView;
	public SystemUiController mUiController;
	public OrientationListener mListener;
	public View mToastBox;
	public TextView mToastText;
	/**
	 * mCameraView stays null when its constructor throws, so each camera use below checks it
	 * first.
	 */
	public PreviewOverlay mPreviewOverlay;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magnifier_wnd);
		
		// Null when the activity was started without EXTRA_CALLER, which skips the caller check at
		// the end of onCreate.
		mCallerCmp = (ComponentName) IntentCompat.getParcelableExtra(getIntent(), EXTRA_CALLER, ComponentName.class);
		final UiHandler uiHandler = new UiHandler(Looper.getMainLooper());
		uiHandler.mActivity = new WeakReference<MagnifierWnd>(this);
		mUiHandler = uiHandler;
		mUiController = new SystemUiController(this, this);
		mFlashOn = false;
		mInverseOn = false;
		if (savedInstanceState != null) {
			mFlashOn = savedInstanceState.getBoolean(KEY_FLASH_ON, false);
			// The default here is mInverseOn, which was just set to false, so a missing key leaves
			// inversion off.
			mInverseOn = savedInstanceState.getBoolean(KEY_INVERSE_ON, mInverseOn);
		}
		
		mTopContainer = (ViewGroup) getView(R.id.top);
		mToastBox = getView(R.id.toast_box);
		// Starts hidden; onPictureTaking shows it and onPictureTaken hides it again.
		mToastBox.setVisibility(View.INVISIBLE);
		mToastText = (TextView) getView(R.id.toast);
		mFlashlight = (CheckableImageView) getView(R.id.flashlight);
		mFlashlight.setChecked(mFlashOn);
		mFlashlight.setOnClickListener(this);
		mInverse = (CheckableImageView) getView(R.id.inverse);
		mInverse.setChecked(mInverseOn);
		mInverse.setOnClickListener(this);
		mFreeze = (CheckableImageView) getView(R.id.freeze);
		mFreeze.setOnClickListener(this);
		mPreviewOverlay = (PreviewOverlay) getView(R.id.preview_overlay);
		mPreviewOverlay.gestureTracker.target = this;
		mPreviewOverlay.zoomIndicator.listener = this;

		final OrientationListener listener = new OrientationListener(this);
		// Starting at -1 guarantees the first computed rotation (0 or 90) differs and gets posted;
		// lastOrientation -1 equals ORIENTATION_UNKNOWN.
		listener.reportedRotation = -1;
		final OrientationListener.RotationHandler rotationHandler =
				new OrientationListener.RotationHandler(Looper.getMainLooper());
		rotationHandler.owner = new WeakReference<OrientationListener>(listener);
		listener.handler = rotationHandler;
		// Captured once here, so the offset used by RotationHandler reflects the display rotation
		// at creation.
		listener.displayRotation = ActivityHelper.getDefaultDisplay(this).getRotation();
		listener.lastOrientation = -1;
		mListener = listener;
		final SafeDispatcher bus = SafeDispatcher.INSTANCE;
		// Binds this activity to the SafeDispatcher bus, the same bus RotationHandler posts
		// RotationEvent on, so onEventMainThread gets those events.
		new BaseDispatcher.EventBinder(bus, this, this);

		try {
			// A failing constructor leaves the screen without a preview instead of crashing; the
			// buttons stay but have no camera to act on.
			mCameraView = new CameraView(this);
		} catch (Exception e) {
			mCameraView = null;
		}
		if (mCameraView != null) {
			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mCameraView.setLayoutParams(lp);
			// Index 0 puts the preview beneath the other FrameLayout children, which are drawn
			// after it.
			mTopContainer.addView(mCameraView, 0);
		}
		
		LicWnd.checkLicense(this);

		if (mCallerCmp != null) {
			if (SetFont2Wnd.class.getName().equals(mCallerCmp.getClassName())) {
				DelayedActivityHelper.getInstance().register(this);
			}
		}
		
	}

	@Override
	public final void onDestroy() {		
		// Destroys the shown native ad, empties the panel and releases the loader; clearing the
		// weak reference makes any later Populate call destroy its ad and return.
		final NativeAdPanel panel = mNativeAdPanel;
		if (panel != null) {
			if (panel.adView != null) {
				panel.adView.Destroy();
				panel.adView = null;
			}
			panel.adPanel.removeAllViews();
			panel.adPanel = null;
			panel.adRenderer = null;
			panel.adLoader.destroy();
			panel.adLoader = null;
			panel.wnd.clear();
			mNativeAdPanel = null;
		}

		DelayedActivityHelper.getInstance().unregister(this);
		
		final CameraView camera = mCameraView;
		// Detaching the activity and listener and dropping queued handler messages stops pending
		// camera work from calling into this destroyed activity.
		if (camera != null) {
			camera.activity = null;
			camera.listener = null;
			camera.handler.removeCallbacksAndMessages(null);
			mCameraView = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		// Cancels every UiHandler message, including a pending signature check; onResumeFragments
		// schedules both again.
		mUiHandler.removeCallbacksAndMessages(null);		
		final SystemUiController uiController = mUiController;
		BooleanFlag.DEFAULT.remove(uiController.hideTask);
		final SystemUiState uiState = uiController.controller;
		final int level = uiState.state;
		// restores the system UI flags that match the current level
		final int flags = level >= 1 ? level >= 2
				? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				: View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;
		// Level 2 or more gives stable, hide-navigation and fullscreen layout flags, level 1
		// stable and fullscreen, and level 0 or below clears them.
		uiState.view.setSystemUiVisibility(flags);
		mListener.disable();
		// Resets the camera to state 0 with no preview size; onResumeFragments makes the view
		// visible again unless the activity is finishing.
		if (mCameraView != null) {
			mCameraView.setState(0);
			mCameraView.previewWidth = 0;
			mCameraView.previewHeight = 0;
			mCameraView.autoFocus.stop();
			mCameraView.previewing = false;
			if (mCameraView.getVisibility() == View.VISIBLE) {
				mCameraView.setVisibility(View.INVISIBLE);
			}
		}
		super.onPause();
	}
	
	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();
		mListener.enable();
		if (mCameraView != null && !mCameraView.activity.isFinishing()) {
			mCameraView.setVisibility(View.VISIBLE);
		}
		
		mUiHandler.removeMessages(MSG_CLEAR_FOCUS_BOX);
		mUiHandler.sendEmptyMessage(MSG_CLEAR_FOCUS_BOX);

		mUiHandler.removeMessages(MSG_EXIT_IF_DIFF_SIG);
		// The check runs twelve seconds after each resume, but a pause before then cancels it and
		// the next resume restarts the wait.
		mUiHandler.sendEmptyMessageDelayed(MSG_EXIT_IF_DIFF_SIG, 12000);
		
		mUiController.applyUiVisibility();
		
		// Ad setup runs only on the first resume. With native ads enabled and a size type other
		// than 3 for the longer display side, the regular ad is hidden and a NativeAdPanel is
		// built; every other case shows the regular ad.
		if (GetResumeFragmentsCalledCount() == 1) {
			if (AdManagerImpl.isNativeAdsEnabled(this)) {
				final Point screenSize = new Point();
				ActivityHelper.getDisplaySize(this, screenSize);
				final int sizeType = AdSizes.getAdSizeType(Math.max(screenSize.x, screenSize.y));
				if (sizeType != 3) {
					setAdVisible(false);
					final View adPanel = getView(R.id.native_ad_top_panel);
					final ViewGroup.LayoutParams lp = adPanel.getLayoutParams();
					final Point ds = new Point();
					ActivityHelper.getDisplaySize(this, ds);
					// Using the shorter display side keeps the panel no wider than the screen in
					// either orientation.
					lp.width = Math.min(ds.x, ds.y);
					adPanel.setLayoutParams(lp);
					mNativeAdPanel = new NativeAdPanel(
							this, 
							getView(R.id.ad_box), 
							adPanel);
				} else {
					setAdVisible(true);
				}
			} else {
				setAdVisible(true);
			}
			
			// Called once, on the first resume only, like the ad setup above.
			DelayedActivityHelper.showWithDelay(this);
		}
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean(KEY_FLASH_ON, mFlashOn);
		outState.putBoolean(KEY_INVERSE_ON, mInverseOn);
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		// Registration here is paired with unregister in onStop, so the singleton refers to this
		// activity only while it is started.
		AppSingleton.getInstance().register(this);
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		AppSingleton.getInstance().unregister();
	}
	
	/**
	 * Snaps sensor readings to right angles, waits 500 ms for them to settle, then posts rotation
	 * changes as a sticky RotationEvent. reportedRotation is the last posted value and
	 * lastOrientation the last snapped reading.
	 */
	public static final class OrientationListener extends OrientationEventListener {
		public int reportedRotation;
        public int lastOrientation;
		public int displayRotation;
		public RotationHandler handler;
		
		public static final class RotationHandler extends Handler {
			public WeakReference<OrientationListener> owner;
			
			public RotationHandler(Looper looper) {
				super(looper);
			}
			
			@Override
			public final void handleMessage(Message msg) {
				// Message 100 carries the snapped orientation in arg1, set by
				// onOrientationChanged.
				if (msg.what == 100) {
					final OrientationListener wnd = this.owner.get();
					if (wnd == null) {
						return;
					}
					
					int rotation = msg.arg1;
					// Adds 90 when the display itself is at 90 or 270, then folds the result to 0
					// or 90. Example: display ROTATION_90, orientation 270 gives 360 % 360 = 0;
					// display ROTATION_0, orientation 270 gives 270, folded to 90.
					int rotate = false 
							|| wnd.displayRotation == Surface.ROTATION_90
							|| wnd.displayRotation == Surface.ROTATION_270 
							? (rotation + 90) 
							: rotation;
					rotate = rotate % 360;
					if (rotate == 180) {
						rotate = 0;
					}
					if (rotate == 270) {
						rotate = 90;
					}
					// Skips repeats, so listeners see only real changes between 0 and 90.
					if (wnd.reportedRotation == rotate) {
						return;
					}
					
			        wnd.reportedRotation = rotate;
	                final EventBus eventBus = SafeDispatcher.INSTANCE;
	                
                    final RotationEvent evt = new RotationEvent();
                    evt.rotation = rotate;
	                // Sticky posting lets a subscriber that registers later still receive the
	                // latest rotation.
	                eventBus.postSticky(evt);
				}
			}
		}
		
        public OrientationListener(Context context) {
            super(context);
        }
        
        @Override
        public final void enable() {
            super.enable();
        }
        
        @Override
        public final void disable() {
            super.disable();
            // Dropping the pending message and resetting lastOrientation makes the first reading
            // after enable count as a change; reportedRotation is kept, so an unchanged rotation
            // is not posted again.
            handler.removeCallbacksAndMessages(null);
            lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        }
        
        @Override
        public final void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            
            // Rounds to the nearest multiple of 90. Example: 44 gives 89/90 = 0; 46 gives 91/90 =
            // 1, so 90; 350 gives 395/90 = 4, so 360 % 360 = 0.
            int simpleOrientation = (orientation + 45) / 90 * 90 % 360;
            if (simpleOrientation != lastOrientation) {
                lastOrientation = simpleOrientation;
                final RotationHandler handler = this.handler;
                // Replacing the pending message means only an orientation held for 500 ms reaches
                // RotationHandler.
                handler.removeMessages(100);
    	        handler.sendMessageDelayed(
    	        				handler.obtainMessage(100, simpleOrientation, 0), 
    	        				500);
            }
        }

	}
	
    public void onEventMainThread(RotationEvent evt) {
		rotateViews(mTopContainer, evt.rotation);
    }

    @Override
    public void onClick(View v) {
    	final int id = v.getId();
    	if (id == mFlashlight.getId()) {
    		mFlashOn ^= true;
    		mFlashlight.setChecked(mFlashOn);
    		if (mCameraView != null) {
    			mCameraView.setFlashlight(mFlashOn);
    		}
    	} else if (id == mInverse.getId()) {
    		mInverseOn ^= true;
    		mInverse.setChecked(mInverseOn);
    		if (mCameraView != null) {
    			mCameraView.setInverse(mInverseOn);
    		}
    	} else if (id == mFreeze.getId()) {
    		final CameraView camera = mCameraView;
    		if (camera != null && camera.cameraManager != null && camera.state == 1) {
    			if (camera.pictureCallback == null) {
    				// Created once and reused for later pictures.
    				camera.pictureCallback = new JpegCallback(camera);
    			}
    			// State 3 goes in before takePicture, so onStateChanged disables all three buttons
    			// during capture.
    			camera.setState(3);
    			camera.listener.onPictureTaking();
    			try {
    				camera.cameraManager.takePicture(camera.handler, camera.pictureCallback);
    			} catch (Exception e) {
    				ErrorLogger.showException(camera.getContext(), "take picture", e);
    				// On failure the state returns to 1 and the exception name and message reach
    				// onPictureTaken as a non-null string, which opens the review dialog instead
    				// of the editor.
    				camera.setState(1);
    				camera.listener.onPictureTaken(e.getClass().getSimpleName() + "\n" + e.getMessage());
    			}
    		}
    	}
    }

	public boolean mFlashOn;
	public boolean mInverseOn;
	
	@Override
	public final void onCameraStarted(CameraSource.CameraState params) {
		if (mCameraView == null) {
			return;
		}
		PreviewOverlay overlay = mPreviewOverlay;
		final Camera.Parameters parameters = params.getParameters();
		if (parameters != null && parameters.isZoomSupported()) {
			final int maxZoom = parameters.getMaxZoom();
			final List<Integer> zoomRatios = parameters.getZoomRatios();
			overlay.zoomRatios = zoomRatios;
			if (zoomRatios != null && zoomRatios.size() > 1) {
				overlay.gestureTracker.zoomEnabled = true;
				final Context ctx = overlay.getContext();
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
				int zoom = 0;
				// A saved index is kept only when it is a valid zoomRatios index; anything else
				// falls back to 0.
				final int savedZoom = prefs.getInt("mag_zoom", 0);
				if (savedZoom >= 0 && savedZoom < overlay.zoomRatios.size()) {
					zoom = savedZoom;
				}
				final ZoomIndicator indicator = overlay.zoomIndicator;
				indicator.zoomSteps = maxZoom;
				if (zoom >= 0 && zoom <= maxZoom) {
					final float end = indicator.maxZoom;
					final float start = indicator.minZoom;
					// Maps the camera zoom step linearly onto the indicator range. Example:
					// indicator range 0 to 100, maxZoom 10 and zoom 5 give 50.
					indicator.zoom = (int) ((end - start) * zoom / maxZoom + start);
				}
				// zoom ratios are in hundredths; keep one decimal digit
				final int ratio = overlay.zoomRatios.get(zoom).intValue() / 10;
				// Example: a ratio of 250 becomes 25, so zoomWhole is 2 and zoomTenths is 5, shown
				// as 2.5.
				indicator.zoomWhole = ratio / 10;
				indicator.zoomTenths = ratio % 10;
			}
		}
		
		// Hidden buttons are skipped by onPreviewStarted, so a hidden flash is never switched on
		// from a restored flag.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) 
			|| !mCameraView.supportsTorch(params)) {
			mFlashlight.setVisibility(View.GONE);
		}
		if (!mCameraView.supportsNegativeEffect(params)) {
			mInverse.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onCameraStopped() {
	}
	
	@Override
	public final void onCameraError() {
		if (mUiHandler == null) {
			return;
		}
		// On a camera error any focus outline is cleared at once, and a pending delayed clear is
		// dropped.
		mUiHandler.removeMessages(MSG_CLEAR_FOCUS_BOX);
		mUiHandler.sendEmptyMessage(MSG_CLEAR_FOCUS_BOX);
	}

	@Override
	public final void onPreviewStarted() {
		if (mCameraView == null) {
			return;
		}
		
		// Reapplies the restored flags after each preview start, only for buttons the camera
		// supports.
		if (mFlashlight.getVisibility() == View.VISIBLE) {
			mCameraView.setFlashlight(mFlashOn);			
		}
		if (mInverse.getVisibility() == View.VISIBLE) {
			mCameraView.setInverse(mInverseOn);			
		}
	}

    /**
     * Walks the tree depth-first, skipping non-group children, and maps degrees to quarter turns:
     * 0 gives 0, 1 to 90 gives 1, 91 to 180 gives 2, anything else 3. Layout is redone only when a
     * RotateLayout's value changes.
     */
    public final void rotateViews(ViewGroup panel, int rotation) {
    	View currentView;
        int rotate;
        final int count = panel.getChildCount();
        for (int i = 0; i < count; ++i) {
        	currentView = panel.getChildAt(i);
            if (currentView == null || !(currentView instanceof ViewGroup)) {
            	continue;
            }
            rotateViews((ViewGroup) currentView, rotation);
            
			if (currentView instanceof RotateLayout) {
				RotateLayout rf = (RotateLayout) currentView;
				rotate = rotation == 0 ? 0
						: rotation <= 90 ? 1
								: rotation <= 180 ? 2
										: 3;
				if (rotate != rf.rotation) {
					rf.rotation = rotate;
					rf.requestLayout();
					rf.invalidate();
				}
			}
        }
        
		// This block runs at every recursion level, so the tablet ad box follows the same rule as
		// in Populate: visible only at rotation 90.
		if (mNativeAdPanel != null && mNativeAdPanel.isTablet) {
			if (mNativeAdPanel.adRenderer.adPanelInner != null) {
				mNativeAdPanel.adBox.setVisibility(rotation == 90 ? View.VISIBLE : View.GONE);	
			}
		}
    }
    
    /**
     * Holds the activity weakly so a late ad callback cannot keep it alive. isTablet is true when
     * the shorter display side has size type 3, and the loader is created with request code 0, the
     * only code Populate renders.
     */
    public static final class NativeAdPanel implements AdCallback {
    	public ViewGroup adPanel;
    	public final ViewGroup unifiedPanel;
    	public final LayoutInflater inflater;
    	public final View adBox;
    	public AdSizes adLoader;
		public NativeAd adView;
		public NativeAdRenderer adRenderer;
		public final boolean isTablet;
		public final WeakReference<MagnifierWnd> wnd;
    	
    	public NativeAdPanel(
    			MagnifierWnd wnd,
    			View adBox,
    			View adPanel) {
    		this.wnd = new WeakReference<>(wnd);
    		this.inflater = LayoutInflater.from(wnd);
    		this.adBox = adBox;
    		this.adPanel = (ViewGroup) adPanel;
    		unifiedPanel = (ViewGroup) ViewUtils.findViewByIdOrNull(adPanel, R.id.native_unified_ad_panel);

    		final Point dispSize = new Point();
			ActivityHelper.getDisplaySize(wnd, dispSize);
			isTablet = (AdSizes.getAdSizeType(Math.min(dispSize.x, dispSize.y)) == 3);
			
    		adRenderer = new NativeAdRenderer();
    		adLoader = new AdSizes(wnd, 0, this);
    	}
		
		@Override
		public final void Populate(int requestCode, View adContainer, NativeAd nativeAd) {
        	final MagnifierWnd wnd = this.wnd.get();
        	// An ad arriving after the activity is gone or invalid is destroyed at once and not
        	// stored.
        	if (wnd == null || wnd.IsWndInvalid()) {
        		if (nativeAd != null) {
        			nativeAd.Destroy();
        		}
    			return;
        	}
			
			if (nativeAd != null && requestCode == 0) {
				nativeAd.setEnabled(false);
				wnd.setAdVisible(false);
				
				// unified needs a visible image and bigImage also accepts media. A unified ad at
				// size type 1 takes the small layout, otherwise bigImage picks the big-image
				// layout. Example: a visible image at size type 2 gets the big-image layout.
				boolean unified = nativeAd.hasImage();
				if (unified && !nativeAd.isVisible()) {
					unified = false;
				}
				final boolean bigImage = unified || nativeAd.hasMedia();
				int sizeType = 0;
				if (unified) {
					final Point ds = new Point();
					ActivityHelper.getDisplaySize(wnd, ds);
					sizeType = isTablet
							? AdSizes.getAdSizeType(Math.max(ds.x, ds.y))
							: AdSizes.getAdSizeType(Math.min(ds.x, ds.y));
				}
				final int layoutId;
				if (unified && sizeType == 1) {
					layoutId = R.layout.ad_native_magnifier;
				} else {
					layoutId = bigImage 
							? R.layout.ad_native_magnifier_big_image 
							: R.layout.ad_native_magnifier;
				}
				// Attaches the inflated layout into unifiedPanel, which the renderer then uses as
				// its container.
				inflater.inflate(layoutId, unifiedPanel, true);
				
				adRenderer.attachContainer(unifiedPanel);
				adPanel.setVisibility(View.VISIBLE);
				adRenderer.render(0, nativeAd, null);
				
				// On tablets the ad box is shown only at rotation 90, matching rotateViews.
				final int rotation = wnd.mListener.reportedRotation;
				if (isTablet && adRenderer.adPanelInner != null) {
					adBox.setVisibility(rotation == 90 ? View.VISIBLE : View.GONE);
				}
			} else {
				// With no ad or another request code, the native panel is hidden and the regular
				// ad shown again.
				adRenderer.onDestroy();
				adPanel.setVisibility(View.GONE);
				wnd.setAdVisible(true);
			}
			
			// Stored so onDestroy can destroy the shown ad; null after a failed load.
			adView = nativeAd;
		}
    }
    public NativeAdPanel mNativeAdPanel;
	
	public final void setAdVisible(boolean visible) {
		// Does nothing when no ad manager exists; the cast relies on CreateAdManager returning
		// AdManagerImpl.
		final AdManagerImpl adManager = (AdManagerImpl) GetAdManager();
		if (adManager == null) {
			return;
		}
		
		if (visible) {
			adManager.showAd(this, "/Ad/Magnifier", false);
		} else {
			AdManagerImpl.hideAd(this);
		}
	}

    @Override
	public final void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
		// After ImageEditWnd returns, the cached picture file is deleted; a thrown error only
		// produces a message.
		if (requestCode == REVIEW_REQUEST_CODE) {
			final File cache = ImageEditWnd.getCachedImageFile(this);
			try {
				cache.delete();
			} catch (Exception e) {
				ErrorLogger.showMessage(this, "failed to del " + cache.getAbsolutePath());
			}
		}
		super.onActivityResultFragments(requestCode, resultCode, data);
	}
    
	@Override
	public final void onPictureTaken(String path) {
		// Restarts the preview first, so it resumes whether the capture succeeded or failed.
		if (mCameraView != null) {
			mCameraView.startPreview();
		}
		
		// A null path means success, opening the editor with the last posted rotation; any other
		// string, such as the error text from onClick, goes to a review dialog.
		if (path == null) {
			final int rotation = mListener.reportedRotation;
			final Intent intent = new Intent(this, ImageEditWnd.class);
			intent.putExtra(ImageEditWnd.BASE_ROTATION_KEY, rotation);
			startActivityForResult(intent, REVIEW_REQUEST_CODE);
		} else {
			ReviewDialogFragment.newInstance(this, null, path);
		}
		
		mToastBox.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onPictureTaking() {
		mToastText.setText(R.string.bl_waiting);
		mToastBox.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onStateChanged(int state) {
		// State 1 enables all three buttons and state 2 the flash and inverse toggles only; every
		// other state, including 0 and 3, disables all three.
		mFreeze.setEnabled(state == 1);
		mFlashlight.setEnabled(state == 1 || state == 2);
		mInverse.setEnabled(state == 1 || state == 2);
	}

	@Override
	public final AdHost CreateAdManager() {
		return new AdManagerImpl();
	}

}
