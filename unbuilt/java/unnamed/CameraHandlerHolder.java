/*
 * Lazily creates one shared CameraHandlerThread whose handler posts to a dedicated, started
 * HandlerThread. getInstance uses a null check outside and inside a lock on the class, so
 * concurrent first calls build only one instance.
 */
package unnamed;

import android.os.HandlerThread;

public final class CameraHandlerHolder {
    public static CameraHandlerThread handlerInstance;

    public static CameraHandlerThread getInstance() {
        if (handlerInstance == null) {
            synchronized (CameraHandlerHolder.class) {
                if (handlerInstance == null) {
                    CameraHandlerThread cameraHandlerThread = new CameraHandlerThread();
                    HandlerThread handlerThread = new HandlerThread("Camera Handler Thread");
                    // The thread must be started before getLooper, which waits until the thread's
                    // looper exists.
                    handlerThread.start();
                    cameraHandlerThread.handler = cameraHandlerThread.new LooperHandler(handlerThread.getLooper());
                    handlerInstance = cameraHandlerThread;
                }
            }
        }
        return handlerInstance;
    }
}
