/*
 * Installs, once per process, a default uncaught exception handler that hands a crash to the
 * previously installed default only when the crash happened on the main looper's thread and
 * isActivityCrash accepts its stack. Every other exception, and any error thrown while forwarding,
 * ends in uncaughtException with nothing else done.
 */
package unnamed;

import android.os.Looper;

public final class ActivityCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set when install constructs the handler, before setDefaultUncaughtExceptionHandler runs, so
     * it holds the earlier default and never this handler.
     */
    public volatile Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    public static volatile boolean installed = false;

    public static void install() {
        synchronized (ActivityCrashHandler.class) {
            if (!installed) {
                Thread.setDefaultUncaughtExceptionHandler(new ActivityCrashHandler());
                installed = true;
            }
        }
    }

    /**
     * Scans frames from the top, and the first deciding frame wins. An ActivityThread method
     * containing Activity, handleNewIntent, or Choreographer.doFrame gives true.
     * ActivityThread.handleMessage or main gives false, and a stack with no deciding frame also
     * gives false.
     */
    public static boolean isActivityCrash(Throwable e) {
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            if (!(stackTraceElement == null || stackTraceElement.getClassName() == null)) {
                if (stackTraceElement.getClassName().startsWith("android.app.ActivityThread")) {
                    if (stackTraceElement.getMethodName() != null) {
                        if (stackTraceElement.getMethodName().contains("Activity") || stackTraceElement.getMethodName().equals("handleNewIntent")) {
                            return true;
                        }
                        if (stackTraceElement.getMethodName().equals("handleMessage") || stackTraceElement.getMethodName().equals("main")) {
                            return false;
                        }
                    }
                } else if (stackTraceElement.getClassName().equals("android.view.Choreographer") && stackTraceElement.getMethodName() != null && stackTraceElement.getMethodName().equals("doFrame")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            if (Looper.getMainLooper().getThread() == thread && isActivityCrash(e)) {
                synchronized (ActivityCrashHandler.class) {
                    if (this.defaultHandler != null) {
                        this.defaultHandler.uncaughtException(thread, e);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
