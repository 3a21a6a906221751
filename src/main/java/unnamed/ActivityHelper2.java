/*
 * Gathers unrelated static helpers and a message handler that finishes an activity named by a
 * message. handleMessage takes an activity token from the message object and passes it to
 * finishActivity. It first calls getActivityToken and, if that throws, reads an mActivityToken
 * field instead. finishActivity reaches the activity manager service by reflection and asks it to
 * finish that activity. The other helpers check index ranges, build identity-based debug strings,
 * turn a ClosedCause into a Result failure, create a LazyValue collector and register a back-press
 * callback.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.internal.DispatchedContinuation;

public class ActivityHelper2 implements MessageHandler {

  /**
   * Each marker is a separate instance made with the same first argument, 3, and differs from the
   * others only in its name.
   */
  public static final PrefStore NO_DECISION = new PrefStore(3, "NO_DECISION");
  public static final PrefStore REMOVED_TASK = new PrefStore(3, "REMOVED_TASK");
  public static final PrefStore CLOSED_EMPTY = new PrefStore(3, "CLOSED_EMPTY");
  public static final PrefStore STATE_REG = new PrefStore(3, "STATE_REG");
  public static final PrefStore STATE_COMPLETED = new PrefStore(3, "STATE_COMPLETED");
  public static final PrefStore STATE_CANCELLED = new PrefStore(3, "STATE_CANCELLED");

  /**
   * Does nothing when ReflectionGuard reports no support. Otherwise it gets the service object
   * from ActivityManager's static getService. It unlocks reflection and calls the service's
   * finishActivity with the token, result code 0, no result Intent and 0 as the last int. If
   * getService returns null, nothing is called. Reflection errors propagate to the caller.
   */
  public static void finishActivity(final IBinder token) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    if (!ReflectionGuard.isSupported())
      return;
    final Class<?> actClazz = ActivityManager.class;
    final Method getService = actClazz.getDeclaredMethod("getService");
    final Object actMgr = getService.invoke(null);
    if (null != actMgr) {
      final Class<?> amClazz = actMgr.getClass();
      ReflectionGuard.unlock();
      final Method finishActivity = amClazz.getDeclaredMethod("finishActivity", new Class[]{IBinder.class, int.class, Intent.class, int.class});
      finishActivity.setAccessible(true);
      finishActivity.invoke(actMgr, new Object[]{token, 0, null, 0});
    }
  }

  /**
   * The pause, stop and start handlers are empty, so those messages are ignored.
   */
  @Override
  public void handlePause(final Message msg) {}

  @Override
  public void handleStop(final Message msg) {}

  @Override
  public void handleStart(final Message msg) {}

  /**
   * Any throwable from the first path moves to the second path, which reads the mActivityToken
   * field instead. This includes a null obj, a missing getActivityToken or a failing
   * finishActivity. Failures on the second path are swallowed, so the message is left as it was.
   */
  @Override
  public void handleMessage(final Message msg) {
    try {
      final Object message = msg.obj;
      final Method getToken = message.getClass().getDeclaredMethod("getActivityToken");
      final IBinder myToken = (IBinder)getToken.invoke(message);
      finishActivity(myToken);
    } catch (final Throwable thx) {
      try {
        if (!ReflectionGuard.isSupported())
          return;

        final Object message = msg.obj;
        final Class<?> rcCls = message.getClass();
        ReflectionGuard.unlock();
        final Field tokenField = rcCls.getDeclaredField("mActivityToken");
        final IBinder myToken = (IBinder)tokenField.get(message);
        finishActivity(myToken);
      } catch (final Throwable ignored) {}
    }
  }

  /**
   * Checks a range whose start is offset and whose end index is count, both against size. For
   * example, offset 2, count 5, size 4 throws IndexOutOfBoundsException because 5 > 4. Offset 3,
   * count 1, size 4 passes that test and throws IllegalArgumentException because 3 > 1. An empty
   * range with offset equal to count is allowed.
   */
  public static void checkBounds(final int offset, final int count, final int size) {
    if (offset < 0 || count > size) {
      throw new IndexOutOfBoundsException("fromIndex: " + offset + ", toIndex: " + count + ", size: " + size);
    }
    if (offset > count) {
      throw new IllegalArgumentException(StringUtils.concatMixed("fromIndex: ", offset, " > toIndex: ", count));
    }
  }

  /**
   * Uses the identity hash, so any overridden hashCode is ignored. An identity hash of 255 gives
   * "ff", with no zero padding.
   */
  public static final String hexIdentityHash(final Object any) {
    return Integer.toHexString(System.identityHashCode(any));
  }

  /**
   * A ClosedCause becomes a Result.Failure carrying its cause. Any other value, null included, is
   * returned unchanged.
   */
  public static final Object wrapException(final Object result) {
    if (result instanceof ClosedCause) {
      final Throwable cause = ((ClosedCause)result).cause;
      return new Result.Failure(cause);
    }
    return result;
  }

  /**
   * Dispatched continuations use their own toString. For others it tries toString plus "@" plus
   * the identity hash. If that throws, the Throwable is wrapped as a failure and the class name is
   * used in place of toString, so the result still ends with the identity hash.
   */
  public static final String toDebugString(final Continuation<?> c) {
    if (c instanceof DispatchedContinuation) {
      return c.toString();
    }
    Object result;
    try {
      result = c + "@" + hexIdentityHash(c);
    } catch (final Throwable th) {
      result = new Result.Failure(th);
    }
    if (Result.exceptionOrNull(result) != null) {
      result = c.getClass().getName() + "@" + hexIdentityHash(c);
    }
    return (String)result;
  }

  /**
   * Returns a LazyValue whose initializer is arg and whose value field is preset to the shared
   * CommonUtils.INSTANCE instead of null.
   */
  public static ValueHolder createCollector(
      final ResultSupplier arg) {
    final CommonUtils scope = CommonUtils.INSTANCE;
    final LazyValue collector = new LazyValue<>();
    collector.initializer = arg;
    collector.value = scope;
    return collector;
  }

  /**
   * The activity is passed as lifecycle owner, so the dispatcher ties the callback to that
   * activity's lifecycle. The callback is returned so the caller can change its enabled state or
   * remove it later.
   */
  public static final BackCallback addBackCallback(final FragmentActivity activity, final boolean enabledState, final Availability availability) {
    final OnBackPressedDispatcher od = activity.getOnBackPressedDispatcher();
    final BackCallback callback = new BackCallback(enabledState, availability, od, activity);
    od.addCallback(activity, callback);
    return callback;
  }
}
