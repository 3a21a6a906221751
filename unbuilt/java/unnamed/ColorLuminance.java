/*
 * Gathers static helpers for colors, app ops, file reading, toasts and coroutines, and implements
 * MessageCallback. The four message callbacks use reflection to pull an IBinder out of a field of
 * the message's payload and pass it to finishActivity, and every failure on that path is
 * swallowed. The color helpers convert through XYZ/LAB or HSV using lazily created static buffers,
 * and checkAppOp caches a reflective method lookup in static fields on its first call. On the
 * coroutine side, runBlocking parks the calling thread until its coroutine finishes,
 * withContextImpl chooses among a direct, a same-interceptor and a dispatched path, and
 * runUndispatched with unboxState turns raw completion states into plain values or rethrown
 * causes.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * Utility class for colors, app ops, file reading, toasts and finishing activities. Also used for Coroutine operations.
 */
public class ColorLuminance implements MessageCallback {

    // ==================== Color utility fields ====================

    public static float[] hslBuffer;
    /**
     * Scratch array of three doubles shared across adjustLightness calls, created on first use and
     * overwritten in place, first with XYZ values and then with LAB values.
     */
    public static double[] labBuffer;

    // ==================== Coroutine state constants ====================

    public static final PrefStore RESUME_TOKEN = new PrefStore(3, "RESUME_TOKEN");
    /**
     * These markers are told apart by object identity, not by their names; runUndispatched
     * compares handleResult output against COMPLETING_WAITING_CHILDREN by reference.
     */
    public static final PrefStore COMPLETING_ALREADY = new PrefStore(3, "COMPLETING_ALREADY");
    public static final PrefStore COMPLETING_WAITING_CHILDREN = new PrefStore(3, "COMPLETING_WAITING_CHILDREN");
    public static final PrefStore COMPLETING_RETRY = new PrefStore(3, "COMPLETING_RETRY");
    public static final PrefStore TOO_LATE_TO_CANCEL = new PrefStore(3, "TOO_LATE_TO_CANCEL");
    public static final PrefStore SEALED = new PrefStore(3, "SEALED");
    public static final EmptyState FALSE_BOOLEAN = new EmptyState(false);
    public static final EmptyState TRUE_BOOLEAN = new EmptyState(true);
    public static final PrefStore NONE = new PrefStore(3, "NONE");
    public static final PrefStore PENDING = new PrefStore(3, "PENDING");

    // ==================== App ops fields ====================

    public static boolean checkedAppOps;
    /**
     * Holds the checkOpNoThrow lookup cached by checkAppOp. Once checkedAppOps is true the lookup
     * is skipped, and a null here makes checkAppOp return 2.
     */
    public static Method checkOpMethod;

    // ==================== MessageCallback ====================

    @Override
    public void onMessageA(Message message) {
        // getDeclaredField only finds a "token" field declared directly on the payload's own
        // runtime class, not an inherited one. A null payload, a missing field, a failed cast or a
        // failure inside finishActivity all end in the empty catch.
        try {
            // Fetch the object's class, get the "token" field,
            // set it accessible, and cast to IBinder, then call finishActivity.
            Object msgObj = message.obj;
            Field tokenField = msgObj.getClass().getDeclaredField("token");
            tokenField.setAccessible(true);
            finishActivity((IBinder) tokenField.get(msgObj));
        } catch (Throwable ignored) {
        }
    }

    /**
     * All of B, C and D share one path. It reads a field named arg1 from the payload object, not
     * the Message's own arg1 int.
     */
    @Override
    public void onMessageB(Message message) {
        finishActivityByArg1(message);
    }

    @Override
    public void onMessageC(Message message) {
        finishActivityByArg1(message);
    }

    @Override
    public void onMessageD(Message message) {
        finishActivityByArg1(message);
    }

    // ==================== Mode helpers ====================

    public static final boolean isIgnoredMode(int mode) { return mode == 1 || mode == 2; }

    /**
     * Maps the four AppOpsManager mode constants 0 to 3 to their names. Any other value, for
     * example 7, is built from "UNKNOWN(", the number and ")".
     */
    public static String modeToString(int i) {
        if (i == 0) return "MODE_ALLOWED";
        if (i == 1) return "MODE_IGNORED";
        if (i == 2) return "MODE_ERRORED";
        if (i == 3) return "MODE_DEFAULT";
        return MiscHelpers.concatMixedString("UNKNOWN(", i, ")");
    }

    // ==================== Color utilities ====================

    public static int adjustLightness(int color, float alpha) {
        // The buffer is created only once, and later calls reuse the same array.
        if (labBuffer == null) labBuffer = new double[3];
        // Clamps the blend factor into [0.1, 0.95], so 2.0 becomes 0.95 and 0.0 becomes 0.1.
        float fv = Math.max(0.1f, Math.min(0.95f, alpha));

        // Convert RGB to XYZ
        ColorUtils.RGBToXYZ(Color.red(color), Color.green(color), Color.blue(color), labBuffer);

        // Convert the XYZ values in the buffer to LAB
        double xyzX = labBuffer[0];
        double xyzY = labBuffer[1];
        double xyzZ = labBuffer[2];

        if (labBuffer.length != 3) {
            throw new IllegalArgumentException("outLab must have a length of 3.");
        } else {
            // Each XYZ component is divided by the D65 reference white (95.047, 100, 108.883)
            // before the CIE LAB pivot function is applied.
            double pivotX = ColorUtils.pivotXyzComponent(xyzX / 95.047);
            double pivotY = ColorUtils.pivotXyzComponent(xyzY / 100.0);
            double pivotZ = ColorUtils.pivotXyzComponent(xyzZ / 108.883);

            // L is floored at 0, while a and b keep their sign.
            labBuffer[0] = Math.max(0.0, pivotY * 116.0 - 16.0); // L
            labBuffer[1] = (pivotX - pivotY) * 500.0;              // a
            labBuffer[2] = (pivotY - pivotZ) * 200.0;              // b
        }

        // Adjust L channel
        double lightness = labBuffer[0];
        // Moves normalized lightness toward white by the fraction fv and caps it at 0.99. For L=40
        // and fv=0.5 the result is 0.4 + 0.6*0.5 = 0.7, so L becomes 70. An L of 100 gives 1.0,
        // which the cap lowers to 99.
        double newLightness = Math.max(0.0, Math.min(0.9900000095367432, (1.0 - (lightness / 100.0)) * fv + (lightness / 100.0)));
        // outLab is the same array as labBuffer, not a copy.
        double[] outLab = labBuffer;
        outLab[0] = newLightness * 100.0;
        // Despite their names, these three hold L, a and b. They are read before xyz is written so
        // the inverse conversion below works from the adjusted LAB values.
        double xyzX2 = outLab[0];
        double xyzY2 = outLab[1];
        double xyzZ2 = outLab[2];

        // Convert the adjusted LAB back to XYZ, then compute the color
        double[] xyz = ColorUtils.TEMP_ARRAY.get();
        // ColorUtils keeps a per-thread temp array; when this thread has none yet, one is created
        // and stored for later calls.
        if (xyz == null) {
            xyz = new double[3];
            ColorUtils.TEMP_ARRAY.set(xyz);
        }
        // This is the standard inverse LAB step: fy = (L+16)/116, fx = a/500 + fy and fz = fy -
        // b/200.
        double high1 = (xyzX2 + 16.0) / 116.0;
        double high2 = xyzY2 / 500.0 + high1;
        double high3 = high1 - xyzZ2 / 200.0;
        double pow1 = Math.pow(high2, 3.0);
        // When the cube falls at or below epsilon 0.008856, the linear segment (116f - 16)/903.3
        // is used instead, where 903.3 is kappa.
        if (!(pow1 > 0.008856)) {
            pow1 = (high2 * 116.0 - 16.0) / 903.3;
        }
        double out_y;
        // The threshold 7.9996248 equals kappa times epsilon (903.3 * 0.008856), so Y is chosen by
        // testing L directly. For example, L=5 gives 5/903.3.
        if (xyzX2 > 7.9996247999999985) {
            out_y = Math.pow(high1, 3.0);
        } else {
            out_y = xyzX2 / 903.3;
        }
        double pow3 = Math.pow(high3, 3.0);
        if (!(pow3 > 0.008856)) {
            pow3 = (high3 * 116.0 - 16.0) / 903.3;
        }
        // Multiplying by the reference white undoes the division made before the forward
        // conversion.
        xyz[0] = pow1 * 95.047;
        xyz[1] = out_y * 100.0;
        xyz[2] = pow3 * 108.883;

        int rgb = ColorUtils.XYZToColor(xyz[0], xyz[1], xyz[2]);
        // The input alpha is discarded and the result is always fully opaque.
        return Color.argb(255, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    public static int darkenColor(int color) {
        // The class lock serializes access to the shared hslBuffer. The array actually holds HSV
        // values, as colorToHSV fills it.
        synchronized (ColorLuminance.class) {
            if (hslBuffer == null) hslBuffer = new float[3];
            // The clamp leaves the constant 0.6 unchanged, so the factor is always 0.6.
            float fv = Math.max(0.1f, Math.min(0.95f, 0.6f));

            Color.colorToHSV(color, hslBuffer);
            // Scales only V, the brightness, so a V of 1.0 becomes 0.6 while hue and saturation
            // are kept.
            hslBuffer[2] = hslBuffer[2] * fv;
            int hsl = Color.HSVToColor(hslBuffer);
            int r = Color.red(hsl);
            int g = Color.green(hsl);
            int b = Color.blue(hsl);
            return Color.argb(255, r, g, b);
        }
    }

    public static boolean isDarkColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        // Uses integer luma weights of 30/59/11 percent with truncating division. Mid grey 128
        // gives 128, which is at most 130, so it counts as dark; grey 131 does not, and white
        // gives 255.
        return ((r * 30) + (g * 59) + (Color.blue(color) * 11)) / 100 <= 130;
    }

    // ==================== Coroutine dispatch ====================

    public static final void dispatchResume(CancellableContinuation cancellableContinuation, Continuation2 continuation, boolean z) {
        // The state is taken once, then classified either as an exception or as a success value.
        Object takeState = cancellableContinuation.takeState();
        Throwable exceptionalResult = cancellableContinuation.getException(takeState);
        Object failure;
        if (exceptionalResult != null) {
            // A failure is wrapped so that resumeWith receives a Result failure rather than the
            // bare throwable.
            failure = new Result.Failure(exceptionalResult);
        } else {
            failure = cancellableContinuation.getSuccessValue(takeState);
        }

        // When z is true, continuation must be a DispatchedContinuation, or the cast throws.
        if (z) {
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation;
            Continuation2 undelivered = dispatchedContinuation.continuation;
            CoroutineContext context = undelivered.getContext();
            // Installs the context's thread-local elements before resuming. oldValue is kept so
            // that the finally block can put them back.
            Object oldValue = ThreadContextKt.updateThreadContext(context, dispatchedContinuation.countOrElement);
            // A ScopedCoroutine is consulted only when there are thread elements to restore.
            ScopedCoroutine undispatchedCoroutine = oldValue != ThreadContextKt.NO_THREAD_ELEMENTS
                    ? ThreadContextHelper.enterContext(undelivered, context, oldValue)
                    : null;
            try {
                dispatchedContinuation.continuation.resumeWith(failure);
                VoidValue unit = VoidValue.INSTANCE;
            } finally {
                // Restores the thread context unless the scoped coroutine reports that it will
                // restore the context itself.
                if (undispatchedCoroutine == null || undispatchedCoroutine.restoreThreadContext()) {
                    ThreadContextKt.restoreThreadContext(context, oldValue);
                }
            }
        } else {
            continuation.resumeWith(failure);
        }
    }

    /**
     * A ValueHolder with a non-null value is replaced by that value. Any other object, and a
     * holder whose value is null, is returned as is.
     */
    public static final Object unboxState(Object obj) {
        ValueHolder objectVal = null;
        if (obj instanceof ValueHolder) objectVal = (ValueHolder) obj;
        Object item = null;
        if (objectVal != null) item = objectVal.value;
        if (item != null) obj = item;
        return obj;
    }

    // ==================== Collection helpers ====================

    public static final Segment asSegment(Object obj) {
        // The identity check against EMPTY_MARKER rejects the removed marker before the cast.
        if (obj == ConfigManager.EMPTY_MARKER) throw new IllegalStateException("Does not contain segment".toString());
        return (Segment) obj;
    }

    /**
     * Runs the handler and reports failures through one accumulated exception. With no prior
     * exception, or one whose cause is this same throwable, a new wrapping ExecutorException is
     * returned. Otherwise the throwable is added as suppressed to the existing exception, which is
     * returned. On success the argument, possibly null, comes back unchanged.
     */
    public static final ExecutorException callUndeliveredElement(LifecycleFunction function, Object obj, ExecutorException exception) {
        try {
            function.invoke(obj);
        } catch (Throwable th) {
            if (exception == null || exception.getCause() == th) {
                ExecutorException exceptionForUnintercepted = new ExecutorException("Exception in undelivered element handler for " + obj, th);
                return exceptionForUnintercepted;
            }
            CommonUtils.addSuppressed(exception, th);
        }
        return exception;
    }

    public static final boolean isRemoved(Object obj) { return obj == ConfigManager.EMPTY_MARKER; }

    // ==================== Resource helpers ====================

    public static MapKeySet markCompleted(MapKeySet keySet) {
        // The backing map is marked read-only in both outcomes. An empty map yields the shared
        // MapKeySet.EMPTY instead of the given set.
        MapKeySet mapKeySet = keySet;
        OrderedMap backingMap = keySet.backingMap;
        backingMap.computeSize();
        backingMap.readOnly = true;
        keySet = backingMap.size > 0 ? mapKeySet : MapKeySet.EMPTY;
        return keySet;
    }

    /**
     * Returns null when the file is missing or when any step throws. Otherwise the whole content
     * is decoded as UTF-8 and read in 2048-char chunks.
     */
    public static StringBuilder readFileText(File file) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream stream = null;
        InputStreamReader reader = null;
        try {
            stream = new FileInputStream(file);
            reader = new InputStreamReader(stream, "UTF-8");

            StringBuilder builder = new StringBuilder(1024);
            char[] buffer = new char[2048];
            while (true) {
                int read = reader.read(buffer);
                // A negative count means end of stream; a zero-length read appends nothing and the
                // loop goes on.
                if (read < 0) break;
                if (read > 0) builder.append(buffer, 0, read);
            }

            // The reader is closed before the stream it wraps.
            FileUtils.closeQuietly(reader);
            FileUtils.closeQuietly(stream);
            return builder;
        } catch (Throwable ignored) {
            if (reader != null) FileUtils.closeQuietly(reader);
            if (stream != null) FileUtils.closeQuietly(stream);
        }
        return null;
    }

    // ==================== Toast ====================

    public static Toast makeToast(Context context, int i, int i2) {
        // Returns null for a null context, an unresolved string, a rejected context or any
        // exception; otherwise returns the toast it already showed.
        if (context == null) {
            return null;
        }
        Toast toast = null;
        try {
            String string = context.getString(i);

            // An Application context is always accepted, while other contexts must pass the
            // IsWndInvalid check. The toast is built on the application context, so it does not
            // hold the caller's context.
            if (string != null && ((context instanceof Application) || !blBaseGgFrgWnd.IsWndInvalid(context))) {
                Toast shown = Toast.makeText(context.getApplicationContext(), string, i2);
                shown.show();
                toast = shown;
            }
        } catch (Exception ignored) {
        }
        return toast;
    }

    // ==================== App ops ====================

    public static int checkAppOp(BaseApplication baseApplication, int op, int uid, String packageName) {
        // With no appops service this returns 1, which modeToString names MODE_IGNORED.
        Object systemObj = baseApplication.getSystemService("appops");
        if (systemObj == null) return 1;
        AppOpsManager appOps = (AppOpsManager) systemObj;
        // The flag is set before the lookup, so later calls skip it even when the lookup fails.
        if (!checkedAppOps) {
            checkedAppOps = true;
            if (!ReflectionGuard.isEnabled()) {
                checkOpMethod = null;
            } else {
                try {
                    Class[] classArray = new Class[3];
                    classArray[0] = Integer.TYPE;
                    classArray[1] = Integer.TYPE;
                    classArray[2] = String.class;
                    ReflectionGuard.beforeLookup();
                    AppOpsManager.class.getMethod("checkOp", classArray);
                } catch (NoSuchMethodException ignored) {
                }
                try {
                    Class[] classArray2 = new Class[3];
                    classArray2[0] = Integer.TYPE;
                    classArray2[1] = Integer.TYPE;
                    classArray2[2] = String.class;
                    ReflectionGuard.beforeLookup();
                    // Stores checkOpNoThrow(int, int, String), or null when it is absent.
                    checkOpMethod = AppOpsManager.class.getMethod("checkOpNoThrow", classArray2);
                } catch (NoSuchMethodException e) {
                    checkOpMethod = null;
                }
            }
        }
        Method method = checkOpMethod;
        if (method != null) {
            try {
                // The int arguments are autoboxed for reflection. A null result or any invocation
                // failure yields 2, which modeToString names MODE_ERRORED.
                Integer result = (Integer) method.invoke(appOps, op, uid, packageName);
                if (result == null) return 2;
                return result.intValue();
            } catch (Exception ignored2) {
                return 2;
            }
        }
        return 2;
    }

    // ==================== Coroutine AWAIT / ASYNC ====================

    public static Object runBlocking(BinaryCallable binaryCallable) {
        // Any throwable, checked or not, leaves through sneakyThrow at the end unchanged.
        try {
            EmptyCoroutineContext context = EmptyCoroutineContext.INSTANCE;
            Thread currentThread = Thread.currentThread();
            ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key.INSTANCE;
            EventLoop interceptorObj = ThreadLocalEventLoop.currentEventLoop();

            // The current thread's event loop is merged into an empty context.
            CoroutineContext mergedContext = ThreadContextHelper.mergeContext(context, interceptorObj, true);
            DispatcherElement defaultDispatcher = DefaultStyles.defaultMode;
            CoroutineContext newContext;
            // The default dispatcher is added only when the merged context is not already that
            // dispatcher and has no interceptor.
            if (mergedContext != defaultDispatcher && mergedContext.get(interceptorKey) == null) {
                newContext = mergedContext.plus(defaultDispatcher);
            } else {
                newContext = mergedContext;
            }

            // The coroutine is tied to the current thread so that it can unpark this thread when
            // it completes.
            ParkingContinuation blockingCoroutine = new ParkingContinuation<>(newContext, currentThread, interceptorObj);
            blockingCoroutine.start(CoroutineStart.DEFAULT, blockingCoroutine, binaryCallable);
            EventLoop eventLoop = blockingCoroutine.dispatcher;
            if (eventLoop != null) {
                int n = EventLoop.DEFAULT_PRIORITY;
                // Counting the loop as in use is balanced by decrementCount in the finally block,
                // whichever way the loop is left.
                eventLoop.incrementCount(false);
            }
            parking:
            {
                try {
                    while (!Thread.interrupted()) {
                        long parkNanos;
                        if (eventLoop != null) {
                            // The wait lasts until the event loop's next timeout, or with no loop,
                            // until an unpark arrives.
                            parkNanos = eventLoop.nextTimeout();
                        } else {
                            parkNanos = Long.MAX_VALUE;
                        }
                        Object result = blockingCoroutine.getResult();
                        // A BillingCallbacks result means the coroutine is still incomplete; any
                        // other result ends the wait.
                        if (!(result instanceof BillingCallbacks)) break parking;
                        LockSupport.parkNanos(blockingCoroutine, parkNanos);
                    }
                    // Reached only when the thread is interrupted: the coroutine is interrupted
                    // with the same exception, which is then thrown.
                    InterruptedException interruptedException = new InterruptedException();
                    blockingCoroutine.interruptWith(interruptedException);
                    throw interruptedException;
                } finally {
                    if (eventLoop != null) {
                        int n = EventLoop.DEFAULT_PRIORITY;
                        eventLoop.decrementCount(false);
                    }
                }
            }

            // An exceptional completion is rethrown as its original cause; any other state is
            // returned unboxed.
            Object unboxState = unboxState(blockingCoroutine.getResult());
            ClosedCause completedExceptionally = null;
            if (unboxState instanceof ClosedCause) {
                completedExceptionally = (ClosedCause) unboxState;
            }
            if (completedExceptionally != null) {
                throw completedExceptionally.cause;
            }
            return unboxState;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Deferred3 newCoroutineScope(BinaryCallable binaryCallable) {
        // The coroutine is created together with its unintercepted start and stored in result, but
        // nothing here starts it.
        Deferred3 lazyStandaloneCoroutine = new Deferred3<>();
        lazyStandaloneCoroutine.result = CoroutineStarters.createUnintercepted(lazyStandaloneCoroutine, lazyStandaloneCoroutine, binaryCallable);
        return lazyStandaloneCoroutine;
    }

    // ==================== Flow utilities ====================

    public static CollectCoroutine collectOn(Flow flow, CoroutineContext coroutineContext, BinaryCallable binaryCallable, int i) {
        // Bit 0 of i selects an empty context in place of the argument, so i=1 ignores
        // coroutineContext and i=0 uses it.
        CoroutineContext context = (i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : coroutineContext;
        CoroutineStart start = CoroutineStart.DEFAULT;
        CoroutineContext combinedContext = ThreadContextHelper.createContext(flow, context);
        CollectCoroutine collectingCoroutine = new CollectCoroutine(combinedContext, true);
        collectingCoroutine.start(start, collectingCoroutine, binaryCallable);
        return collectingCoroutine;
    }

    public static CollectIntoScope collectIn(CoroutineScope coroutineScope, BinaryCallable binaryCallable) {
        CoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        CoroutineStart startType = CoroutineStart.DEFAULT;
        CoroutineContext combinedContext = ThreadContextHelper.createContext(coroutineScope, emptyContext);
        CollectIntoScope collectScope = new CollectIntoScope<>(combinedContext, true);
        collectScope.start(startType, collectScope, binaryCallable);
        return collectScope;
    }

    public static final ExecutorDispatcher asDispatcher(Executor executor) {
        if (executor instanceof DirectExecutor2) {
            DirectExecutor2 directExecutor = (DirectExecutor2) executor;
        }
        // A new ExecutorDispatcher wraps the executor on every call.
        return new ExecutorDispatcher(executor);
    }

    public static final Object runUndispatched(DelegateContinuation coroutine, DelegateContinuation receiver, BinaryCallable binaryCallable) {
        try {
            Object result;
            try {
                // The block is invoked directly on the calling thread. Any throwable it raises
                // becomes a ClosedCause rather than propagating.
                FunctionCastKt.checkFunctionCast(2, binaryCallable);
                result = binaryCallable.invoke(receiver, coroutine);
            } catch (Throwable throwable) {
                result = new ClosedCause(throwable, false);
            }
            // Suspension passes straight through without touching the coroutine's state.
            if (result == IntrinsicsKt.COROUTINE_SUSPENDED) {
                return IntrinsicsKt.COROUTINE_SUSPENDED;
            }
            Object handleResult = coroutine.handleResult(result);
            // While children are still running, the caller is told the call suspended.
            if (handleResult == COMPLETING_WAITING_CHILDREN) {
                return IntrinsicsKt.COROUTINE_SUSPENDED;
            }
            // An exceptional final state is rethrown as its cause; any other state is returned
            // unboxed.
            if (handleResult instanceof ClosedCause) {
                throw ((ClosedCause) handleResult).cause;
            }
            return unboxState(handleResult);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // ==================== withContext ====================

    public static final Object withContextImpl(Continuation2 continuation2, CoroutineContext coroutineContext, BinaryCallable binaryCallable) {
        try {
            Object newCoroutine;
            CoroutineContext mergedContext;
            CoroutineContext callerContext = continuation2.getContext();
            // The fold decides between a plain plus and a full merge of the caller's context with
            // the new one.
            Object folded = coroutineContext.fold(Boolean.FALSE, ContextFolds.NEEDS_MERGE);
            if (!((Boolean) folded)) {
                mergedContext = callerContext.plus(coroutineContext);
            } else {
                mergedContext = ThreadContextHelper.mergeContext(callerContext, coroutineContext, false);
            }
            ConfigManager.validateContext(mergedContext);
            // When the merged context is the caller's own, the block runs directly with no
            // dispatch or thread-context change.
            if (mergedContext == callerContext) {
                DelegateContinuation continuation = new DelegateContinuation<>(continuation2, mergedContext);
                return runUndispatched(continuation, continuation, binaryCallable);
            }
            ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key.INSTANCE;
            Object newInterceptor = mergedContext.get(interceptorKey);
            Object oldInterceptor = callerContext.get(interceptorKey);
            // When both contexts share an interceptor, only the thread context changes. It is
            // installed for the undispatched run and restored in finally.
            if (StringEquals.equalsNullSafe(newInterceptor, oldInterceptor)) {
                ScopedCoroutine scopedCoroutine = new ScopedCoroutine<>(continuation2, mergedContext);
                CoroutineContext updatedContext = scopedCoroutine.context;
                Object updated = ThreadContextKt.updateThreadContext(updatedContext, null);
                try {
                    return runUndispatched(scopedCoroutine, scopedCoroutine, binaryCallable);
                } finally {
                    ThreadContextKt.restoreThreadContext(updatedContext, updated);
                }
            }
            // Otherwise the block is started on a dispatched coroutine, and the decision state
            // settles whether the result is already available.
            CancellableContinuationImpl dispatchedCoroutine = new CancellableContinuationImpl<>(continuation2, mergedContext);
            CoroutineStarters.startCoroutine(binaryCallable, dispatchedCoroutine, dispatchedCoroutine);
            AtomicIntegerFieldUpdater decisionUpdater;
            // Decision 0 means undecided, and the CAS to 1 marks this call as suspended. If it
            // reads 2, the coroutine already finished and its result is returned synchronously; a
            // value of 1 throws.
            do {
                decisionUpdater = CancellableContinuationImpl.DECISION_UPDATER;
                int decision = decisionUpdater.get(dispatchedCoroutine);
                if (decision != 0) {
                    if (decision != 2) {
                        throw new IllegalStateException("Already suspended".toString());
                    }
                    newCoroutine = unboxState(dispatchedCoroutine.getResult());
                    if (newCoroutine instanceof ClosedCause) {
                        throw ((ClosedCause) newCoroutine).cause;
                    }
                    return newCoroutine;
                }
            } while (!decisionUpdater.compareAndSet(dispatchedCoroutine, 0, 1));
            return IntrinsicsKt.COROUTINE_SUSPENDED;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // ==================== Closeable ====================

    public static final void closeFinally(Closeable closeable, Throwable th) {
        // Does nothing for a null closeable. With no primary throwable, a close failure
        // propagates. Otherwise a close failure is added as suppressed to th and is not thrown.
        try {
            if (closeable == null) {
                return;
            }
            if (th == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeError) {
                CommonUtils.addSuppressed(th, closeError);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // ==================== finishActivity ====================

    public static void finishActivity(IBinder binder) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Any reflection failure here propagates as a declared exception, and the message
        // callbacks swallow it.
        Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
        Integer zero = 0;

        Method getDefault = activityManagerNative.getDeclaredMethod("getDefault");
        Object obj = getDefault.invoke(null);

        Class aClass = obj.getClass();
        Class[] parameterTypes = new Class[4];
        parameterTypes[0] = IBinder.class;
        Class intType = parameterTypes[1] = int.class;
        parameterTypes[2] = Intent.class;
        parameterTypes[3] = intType;
        // getDeclaredMethod searches only the runtime class of the returned object, looking for
        // the (IBinder, int, Intent, int) signature.
        Method method = aClass.getDeclaredMethod("finishActivity", parameterTypes);

        // Called with result code 0, a null result Intent and 0 as the final int.
        method.invoke(obj, binder, zero, null, zero);
    }

    /**
     * The payload's own "arg1" field must hold an IBinder; any failure is swallowed.
     */
    public static void finishActivityByArg1(Message message) {
        try {
            Object msgObj = message.obj;
            Field arg1Field = msgObj.getClass().getDeclaredField("arg1");
            arg1Field.setAccessible(true);
            finishActivity((IBinder) arg1Field.get(msgObj));
        } catch (Throwable ignored) {
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so a checked throwable escapes undeclared. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...), because
        // this method never returns normally.
        throw (T) thrown;
    }
}
