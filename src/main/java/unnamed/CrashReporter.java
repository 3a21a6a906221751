/*
 * Installs a process-wide uncaught-exception handler that sorts each crash by thread, exception
 * type, message text and stack-frame class, method or file names. initialize runs
 * CrashHandler.install and installHandler under the class lock, and installHandler saves whatever
 * default handler was set before so it can be called last. Background-thread exceptions, and
 * main-thread ones that match a listed pattern, go to notifyListener, which reports through the
 * application and ends the process for the main thread. A main-thread exception matching nothing
 * goes to reportCrash and the application's listeners, then to the saved handler.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.lorsaza.gphone.base.work.WorkManagerHelper;
import com.google.android.gms.common.api.ApiException;

import java.util.concurrent.TimeoutException;

/**
 * Handles application crash and error handling and reporting.
 */
public final class CrashReporter {
    /**
     * The default handler found when installHandler first ran. When it is null, an unmatched
     * main-thread exception ends the handler with no report and is not passed on.
     */
    public static volatile Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set under the class lock together with defaultHandler, so the default handler is replaced at
     * most once while this class stays loaded.
     */
    public static volatile boolean handlerInstalled;

    /**
     * Null-safe, so a crash seen before the application instance exists is dropped instead of
     * raising a second exception inside the handler. A main-thread crash has ended the main
     * looper, so the process is ended after it is reported.
     */
    public static void notifyListener(BaseApplication application, Thread thread, Throwable throwable) {
        if (application != null) {
            application.reportException(thread, throwable);
        }
        if (Looper.getMainLooper().getThread() == thread) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Installs both crash hooks under the class lock, only when ProcessUtils.isValidProcess
     * returns true for the current application. Each install is wrapped on its own, so a failure
     * in CrashHandler.install() still lets installHandler() run.
     */
    public static void initialize() {
        synchronized (CrashReporter.class) {
            if (ProcessUtils.isValidProcess(BaseApplication.getInstance())) {
                try {
                    CrashHandler.install();
                } catch (Throwable ignored) {}
                try {
                    installHandler();
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Later calls return at once. The first call reads the current default handler into
     * defaultHandler before installing the new one, so the saved handler is never this one and the
     * final delegation cannot call back into itself.
     */
    public static void installHandler() {
        synchronized (CrashReporter.class) {
            if (handlerInstalled) return;
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            handlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                // Returns the array passed in when there is one, otherwise the given throwable's
                // own trace. The main-thread steps chain it: each passes the previous step's
                // array, so a trace already fetched is reused, and a step whose type test fails
                // sets the variable to null so the next step fetches it again.
                public static StackTraceElement[] stackTraceOrDefault(StackTraceElement[] currentTrace, Throwable throwable) {
                    return currentTrace == null ? throwable.getStackTrace() : currentTrace;
                }

                @Override
                public final void uncaughtException(Thread thread, Throwable throwable) {
                    // Only one level of cause is unwrapped. Frames are taken from the direct cause
                    // when it exists, while nearly every type and message test below still looks
                    // at the outer throwable; a RuntimeException wrapping a NullPointerException
                    // is tested as a RuntimeException but scanned with the NullPointerException's
                    // frames.
                    Throwable rootCause = throwable;
                    BaseApplication application = BaseApplication.getInstance();
                    if (throwable.getCause() != null) {
                        rootCause = throwable.getCause();
                    }
                    String threadName = thread.getName();
                    // Every path in this branch ends in notifyListener, including the fall-through
                    // after the thread-name tests, so an exception on any thread other than the
                    // main one is reported, the process is not ended and defaultHandler is never
                    // called. The frame scan and name tests only decide which return is reached,
                    // and one of them also cancels work.
                    if (!(Looper.getMainLooper().getThread() == thread)) {
                        // background thread
                        StackTraceElement[] stackTrace = stackTraceOrDefault(null, rootCause);
                        if (stackTrace != null) {
                            for (StackTraceElement element : stackTrace) {
                                String className;
                                String fileName;
                                if (element == null) continue;
                                if ((className = element.getClassName()) != null) {
                                    if (className.startsWith("androidx.core.app.JobIntentService")) {
                                        CrashReporter.notifyListener(application, thread, throwable);
                                        return;
                                    } else if (!className.startsWith("androidx.work") || !(throwable instanceof IllegalStateException)) {
                                        if (className.startsWith("com.google.firebase.iid")) {
                                            CrashReporter.notifyListener(application, thread, throwable);
                                            return;
                                        } else if (className.startsWith("com.google.android.gms")) {
                                            CrashReporter.notifyListener(application, thread, throwable);
                                            return;
                                        } else if (className.startsWith("com.facebook")) {
                                            CrashReporter.notifyListener(application, thread, throwable);
                                            return;
                                        } else if (className.startsWith("org.chromium")) {
                                            CrashReporter.notifyListener(application, thread, throwable);
                                            return;
                                        } else if (className.startsWith("miui.content.res")) {
                                            CrashReporter.notifyListener(application, thread, throwable);
                                            return;
                                        }
                                    } else {
                                        String message = throwable.getMessage();
                                        // With the job-limit text, all WorkManager work is
                                        // cancelled before reporting, and a failure to get the
                                        // manager or cancel is swallowed so the report still
                                        // happens. Without that text the frame falls to the
                                        // file-name test and the scan moves on.
                                        if (message != null && message.contains("job limit exceeded")) {
                                            WorkManagerImpl workManager = WorkManagerHelper.getWorkManager(application);
                                            try {
                                                workManager.cancelAllWork();
                                            } catch (Throwable ignored) {}
                                            CrashReporter.notifyListener(application, thread, throwable);
                                            return;
                                        }
                                    }
                                }
                                // Reached by a frame whose class matched no rule: a file name
                                // starting with the gms prefix also ends the scan, any other frame
                                // continues to the next one.
                                if ((fileName = element.getFileName()) == null || !fileName.startsWith(":com.google.android.gms")) continue;
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                        }
                        // Thread names are tested only after no frame matched; a thread named
                        // "GAC_Executor[0]" matches the GAC_ prefix, for example.
                        if (threadName.startsWith("AdWorker") || threadName.startsWith("GAC_")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        } else if (threadName.equals("WebViewCoreThread") || threadName.equals("FinalizerWatchdogDaemon")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        } else if (threadName.startsWith("com.facebook")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                        CrashReporter.notifyListener(application, thread, throwable);
                        return;
                    }
                    // main thread
                    String message;
                    // From here on each main-thread step pairs an exception type with frame,
                    // method or message rules. The first match goes to notifyListener, which
                    // reports and ends the process, so only an exception that no step matches
                    // reaches the delegation under the class lock at the end.
                    StackTraceElement[] stackTraceElementArray = throwable instanceof NullPointerException ? stackTraceOrDefault(null, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            if (element == null) continue;
                            String className = element.getClassName();
                            if (className == null) continue;
                            if (className.startsWith("android.webkit.AccessibilityInjector")) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            } else if (className.startsWith("org.chromium")) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            } else if (className.startsWith("android.app.job.IJobCallback")) {
                                // For an IJobCallback frame only the jobFinished method counts;
                                // another method on that class moves on to the next frame instead
                                // of ending the scan.
                                if (!"jobFinished".equals(element.getMethodName())) continue;
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            } else if (!className.startsWith("android.app.ActivityThread") || !"updateLocaleListFromAppContext".equals(element.getMethodName())) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // A NegativeArraySizeException matches on ad, volley, gms, maps or
                    // AppOpsManagerCompat frames, or a gms file name; the prefix tests run before
                    // the file-name test for each frame.
                    stackTraceElementArray = throwable instanceof NegativeArraySizeException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null) continue;
                            if ((className = element.getClassName()) != null && (className.startsWith("com.google.ads") || className.startsWith("com.android.volley") || className.startsWith("com.google.android.gms") || className.startsWith("maps.") || className.startsWith("androidx.core.app.AppOpsManagerCompat"))) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                            if ((className = element.getFileName()) == null || !className.startsWith(":com.google.android.gms")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Any RuntimeException gets here, so an uncaught unchecked exception with a
                    // gms or maps frame anywhere in its trace is reported and not passed on.
                    stackTraceElementArray = !(throwable instanceof OutOfMemoryError || throwable instanceof RuntimeException || throwable instanceof VerifyError) ? null : stackTraceOrDefault(stackTraceElementArray, rootCause);
                    // Covers OutOfMemoryError and VerifyError as well as every RuntimeException,
                    // so a NullPointerException or IllegalStateException with a gms class frame is
                    // already caught here before the narrower steps that follow.
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null) continue;
                            StackTraceElement stackTraceElement = element;
                            if ((className = stackTraceElement.getClassName()) != null) {
                                if (className.startsWith("com.google.android.gms")) {
                                    CrashReporter.notifyListener(application, thread, throwable);
                                    return;
                                }
                                if (className.startsWith("maps.")) {
                                    CrashReporter.notifyListener(application, thread, throwable);
                                    return;
                                }
                            }
                            if ((className = stackTraceElement.getFileName()) == null || !className.startsWith(":com.google.android.gms")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Taken only for an IllegalStateException whose message begins with the
                    // child-already-has-a-parent text; for those, only gms ads or maps class
                    // frames, or a gms file name, match.
                    stackTraceElementArray = !(throwable instanceof IllegalStateException) || (message = throwable.getMessage()) == null || !message.startsWith("The specified child already has a parent") ? null : stackTraceOrDefault(stackTraceElementArray, rootCause);
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null) continue;
                            StackTraceElement stackTraceElement = element;
                            if ((className = stackTraceElement.getClassName()) != null && (className.startsWith("com.google.android.gms.ads") || className.startsWith("maps."))) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                            if ((className = stackTraceElement.getFileName()) == null || !className.startsWith(":com.google.android.gms")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // A NoClassDefFoundError matches on a gms class frame or a gms file name
                    // anywhere in its trace.
                    stackTraceElementArray = throwable instanceof NoClassDefFoundError ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null) continue;
                            StackTraceElement stackTraceElement = element;
                            if ((className = stackTraceElement.getClassName()) != null && className.startsWith("com.google.android.gms")) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                            if ((className = stackTraceElement.getFileName()) == null || !className.startsWith(":com.google.android.gms")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // A MediaPlayerBridge frame anywhere in an IllegalStateException's trace is
                    // enough; there is no message test here.
                    stackTraceElementArray = throwable instanceof IllegalStateException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            if (element == null || !element.getClassName().startsWith("org.chromium.media.MediaPlayerBridge")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Narrower NullPointerException rule: only the measurement service, maps and
                    // analytics gms classes, or a gms file name, match.
                    stackTraceElementArray = throwable instanceof NullPointerException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null) continue;
                            StackTraceElement stackTraceElement = element;
                            if ((className = stackTraceElement.getClassName()) != null && (className.startsWith("com.google.android.gms.measurement.AppMeasurementService") || className.startsWith("com.google.android.gms.maps") || className.startsWith("com.google.android.gms.analytics"))) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                            if ((className = stackTraceElement.getFileName()) == null || !className.startsWith(":com.google.android.gms")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Matched on type alone, with no trace check, so every uncaught ApiException
                    // is reported and not passed on.
                    if (throwable instanceof ApiException) {
                        CrashReporter.notifyListener(application, thread, throwable);
                        return;
                    }
                    // An ExceptionInInitializerError matches on a gms class frame or a gms file
                    // name.
                    stackTraceElementArray = throwable instanceof ExceptionInInitializerError ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null) continue;
                            StackTraceElement stackTraceElement = element;
                            if ((className = stackTraceElement.getClassName()) != null && className.startsWith("com.google.android.gms")) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                            if ((className = stackTraceElement.getFileName()) == null || !className.startsWith(":com.google.android.gms")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    stackTraceElementArray = throwable instanceof IllegalStateException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    // The message tested is the outer throwable's, and the trace is scanned only
                    // when it contains "in the pool"; then only AccessibilityNodeInfo frames
                    // count.
                    if (stackTraceElementArray != null && (message = throwable.getMessage()) != null && message.contains("in the pool")) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null || (className = element.getClassName()) == null || !className.startsWith("android.view.accessibility.AccessibilityNodeInfo")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Either an IllegalStateException or a NullPointerException matches when any
                    // frame's class starts with QueuedWork.
                    stackTraceElementArray = !(throwable instanceof IllegalStateException || throwable instanceof NullPointerException) ? null : stackTraceOrDefault(stackTraceElementArray, rootCause);
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null || (className = element.getClassName()) == null || !className.startsWith("android.app.QueuedWork")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    stackTraceElementArray = throwable instanceof SecurityException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    // Unlike the other message tests, this one reads the root cause's message
                    // while the type test stays on the outer throwable: a SecurityException whose
                    // cause says "Caller no longer running" passes, and without a cause the root
                    // cause is the exception itself. Only JobParameters frames then count.
                    if (stackTraceElementArray != null && (message = rootCause.getMessage()) != null && message.contains("Caller no longer running")) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null || (className = element.getClassName()) == null || !className.startsWith("android.app.job.JobParameters")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Substring checks on the message of any RuntimeException. For example, a
                    // message containing "Package manager has died" is reported and the process
                    // ended whatever the stack holds.
                    message = throwable instanceof RuntimeException ? throwable.getMessage() : null;
                    // The first substring found decides; for example, a message containing
                    // "Canvas: trying to draw too large" is reported and the process ended
                    // whatever the trace holds.
                    if (message != null) {
                        if (message.contains("android.os.DeadSystemException")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        } else if (message.contains("android.content.res.AssetManager")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        } else if (message.contains("Canvas: trying to draw too large")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        } else if (message.contains("Canvas: trying to use a recycled bitmap")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        } else if (message.contains("Package manager has died")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // A Resources.NotFoundException matches only when a frame's class starts with
                    // io.fabric.sdk.
                    stackTraceElementArray = throwable instanceof Resources.NotFoundException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null || (className = element.getClassName()) == null || !className.startsWith("io.fabric.sdk")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    stackTraceElementArray = throwable instanceof SecurityException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    // Per frame, two exact class-and-method pairs are tested first,
                    // Process.setThreadPriority and DisplayManagerGlobal.getDisplayInfo, then the
                    // gms class prefix, then the gms file-name prefix.
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null) continue;
                            StackTraceElement stackTraceElement = element;
                            if ("android.os.Process".equals(className = stackTraceElement.getClassName()) && "setThreadPriority".equals(stackTraceElement.getMethodName())) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                            if ("android.hardware.display.DisplayManagerGlobal".equals(className) && "getDisplayInfo".equals(stackTraceElement.getMethodName())) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                            if (className.startsWith("com.google.android.gms")) {
                                CrashReporter.notifyListener(application, thread, throwable);
                                return;
                            }
                            if ((className = stackTraceElement.getFileName()) == null || !className.startsWith(":com.google.android.gms")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    message = throwable instanceof SecurityException ? throwable.getMessage() : null;
                    // These SecurityException message tests look only at the text, with no trace
                    // scan.
                    if (message != null) {
                        if (message.contains("Invalid API Key for package")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        } else if (message.contains("Unknown calling package name")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // An IllegalArgumentException matches on any frame whose class starts with the
                    // firebase iid prefix.
                    stackTraceElementArray = throwable instanceof IllegalArgumentException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            if (element == null || !element.getClassName().startsWith("com.google.firebase.iid")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Two passes over the same TimeoutException trace: the second reuses the array
                    // fetched here and looks for MediaPlayer frames where this one looks for
                    // MediaCodec frames.
                    stackTraceElementArray = throwable instanceof TimeoutException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            if (element == null || !element.getClassName().startsWith("android.media.MediaCodec")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    stackTraceElementArray = throwable instanceof TimeoutException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            if (element == null || !element.getClassName().startsWith("android.media.MediaPlayer")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Four unrelated types share one rule: a frame anywhere whose class starts
                    // with com.facebook.
                    stackTraceElementArray = !(throwable instanceof NullPointerException || throwable instanceof NumberFormatException || throwable instanceof ArrayIndexOutOfBoundsException || throwable instanceof OutOfMemoryError) ? null : stackTraceOrDefault(stackTraceElementArray, rootCause);
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            if (element == null || !element.getClassName().startsWith("com.facebook")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    stackTraceElementArray = throwable instanceof NullPointerException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            // Needs both the exact FastScroller class name and the
                            // getThumbPositionForListPosition method on the same frame.
                            if (element == null || !"android.widget.FastScroller".equals(element.getClassName()) || !"getThumbPositionForListPosition".equals(element.getMethodName())) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Matched by the runtime class name string, not instanceof, so subclasses do
                    // not match; only messages starting with "Bad notification " or containing the
                    // startForegroundService text count.
                    if (throwable.getClass().getName().equals("android.app.RemoteServiceException") && (message = throwable.getMessage()) != null) {
                        if (message.startsWith("Bad notification ")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        } else if (message.contains("startForegroundService() did not then call Service.startForeground")) {
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Any RuntimeException with a WindowManagerGlobal frame anywhere in its trace
                    // matches.
                    stackTraceElementArray = throwable instanceof RuntimeException ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTraceElementArray != null) {
                        for (StackTraceElement element : stackTraceElementArray) {
                            String className;
                            if (element == null || (className = element.getClassName()) == null || !className.startsWith("android.view.WindowManagerGlobal")) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    StackTraceElement[] stackTrace = throwable instanceof InternalError ? stackTraceOrDefault(stackTraceElementArray, rootCause) : null;
                    if (stackTrace != null) {
                        for (StackTraceElement element : stackTrace) {
                            // An InternalError matches only when raised through
                            // Thread.nativeCreate.
                            if (element == null || !"java.lang.Thread".equals(element.getClassName()) || !"nativeCreate".equals(element.getMethodName())) continue;
                            CrashReporter.notifyListener(application, thread, throwable);
                            return;
                        }
                    }
                    // Fallback for unmatched main-thread exceptions, run under the class lock.
                    // With no saved handler it returns without any report; otherwise reportCrash,
                    // with its third argument true, and each registered listener see the exception
                    // before the saved handler receives it.
                    synchronized (CrashReporter.class) {
                        if (defaultHandler == null) return;
                        if (application != null) {
                            BaseApplication.reportCrash(thread, throwable, true);
                            BaseApplication.AppListener[] listeners = application.getListeners();
                            if (listeners != null) {
                                for (BaseApplication.AppListener listener : listeners) {
                                    listener.onException(thread, throwable);
                                }
                            }
                        }
                        defaultHandler.uncaughtException(thread, throwable);
                        return;
                    }
                }
            });
        }
    }
}
