/*
 * Shares one open camera device between callers: open either reuses the current session or asks
 * the camera handler thread to open the requested id and waits for it, while releaseIfIdle and a
 * background release handler close the device once nobody uses it. State changes in open, release
 * and releaseIfIdle happen under the holder's monitor.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Keeps a camera device open for reuse and releases it once idle.
 */
public final class CameraHolder
{
	public static CameraHolder instance;
	// null or currently open instance
	public CameraHandlerThread.CameraDeviceSession device;
	public int cameraId = -1;
	public Camera.Parameters parameters;
	public boolean inUse;
	public final ReleaseHandler handler;
	public final int cameraCount;
	public final Camera.CameraInfo[] cameraInfos;
	// -1 if there is no back-facing camera
	public int backCameraId = -1;
	// -1 if there is no front-facing camera
	public int frontCameraId = -1;

	static
	{
		new ArrayList<>();
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	public CameraHolder()
	{
		// Release messages run on this dedicated thread, not the caller's.
		HandlerThread handlerThread = new HandlerThread("CameraHolder");
		handlerThread.start();
		handler = this.new ReleaseHandler(handlerThread.getLooper());
		this.cameraCount = Camera.getNumberOfCameras();
		this.cameraInfos = new Camera.CameraInfo[this.cameraCount];
		for (int i = 0; i < this.cameraCount; ++i)
		{
			this.cameraInfos[i] = new Camera.CameraInfo();
			try
			{
				// A failed lookup leaves the default-constructed info in place.
				Camera.getCameraInfo(i, this.cameraInfos[i]);
			}
			catch (Throwable ignored)
			{
			}
		}

		for (int i = 0; i < this.cameraCount; ++i)
		{
			// Only the first back-facing and first front-facing ids are kept.
			if (this.backCameraId == -1 &&
			    this.cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				this.backCameraId = i;
			}
			else if (this.frontCameraId == -1 &&
			         this.cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				this.frontCameraId = i;
			}
		}
	}
	
	public final class ReleaseHandler
	  extends
	    Handler
	{
		public ReleaseHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			// What 1 is the delayed release request; it does nothing if a caller has marked the
			// device in use again meanwhile.
			if (msg.what == 1)
			{
				synchronized (CameraHolder.this)
				{
					if (!CameraHolder.this.inUse)
						CameraHolder.this.releaseIfIdle();
				}
			}
		}
	}

	public final void release()
	{
		synchronized (this)
		{
			if (this.device != null)
			{
				this.inUse = false;
				this.device.close();
				this.device = null;
				this.parameters = null;
				this.cameraId = -1;
			}
		}
	}

	public final synchronized CameraSource.CameraState open(Handler handler, int cameraId,
	                                                        CameraSource.CameraCallback callback)
	{
		// A different camera id closes the current device first, so the branch below opens the new
		// one.
		if (this.device != null && this.cameraId != cameraId)
		{
			this.device.close();
			this.device = null;
			this.cameraId = -1;
		}

		if (this.device == null)
		{
			CameraHandlerThread cameraThread = CameraHandlerHolder.getInstance();
			// Callbacks are forwarded only when both a handler and a callback are given.
			CameraHandlerThread.CallbackForward forward = handler != null && callback != null
			                                              ? new CameraHandlerThread.CallbackForward(callback)
			                                              : null;
			CameraHandlerThread.CameraHandler cameraHandler = cameraThread.cameraHandler;
			cameraHandler.obtainMessage(1, cameraId, 0, forward).sendToTarget();
			// Blocks until the camera thread finishes the open request, so its camera field can be
			// read.
			cameraHandler.waitDone();
			if (cameraThread.camera != null)
				this.device = cameraThread.new CameraDeviceSession();
			else
				this.device = null;
			if (this.device == null)
				return null;
			this.cameraId = cameraId;
			this.parameters = this.device.getParameters();
		}
		else
		{
			// Reuse fails, and null is returned, if the session rejects the new handler and
			// callback; on success the cached parameters are reapplied.
			if (!this.device.tryReuse(handler, callback))
				return null;
			this.device.applyParameters(this.parameters);
		}
		this.inUse = true;

		// always remove any pending job
		this.handler.removeMessages(1);
		return this.device;
	}

	/**
	 * Call this when no consumer to release later.
	 **/
	public final synchronized void releaseIfIdle()
	{
		if (this.device == null)
			return;
		
		long delay = System.currentTimeMillis();
		// A negative reading stops the device if in use and schedules a release after its
		// magnitude; otherwise the device is released at once.
		if (delay < 0)
		{
			if (this.inUse)
			{
				this.inUse = false;
				this.device.stop();
			}
			this.handler.sendEmptyMessageDelayed(1, 0 - delay);
		}
		else
		{
			this.release();
		}
	}
}
