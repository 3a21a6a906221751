/*
 * Groups small static helpers for string building, integer and float arithmetic, and protobuf
 * varint size sums. It also holds no-op callback implementations for three library interfaces and
 * two factories that return fixed iterators of coroutine objects. The helpers share no state and
 * can be called in any order. appendRecyclerViewText and appendBoth append to a builder the caller
 * passes in, so that builder keeps the added text. Three methods ignore their arguments and only
 * throw NullPointerException, because that is what throw null raises.
 */
package unnamed;

import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsaza.gphone.base.coroutines.blCoroutineExceptionHandler;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public class MiscHelpers implements Deferred.DeferredHandler, ComponentRegistrarProcessor, TransportScheduleCallback {

    /**
     * A null label makes the StringBuilder constructor throw NullPointerException; a null fragment
     * or link is appended as the text null.
     */
    public static String formatFragment(final String label, final Fragment fragment, final String link) {
        final StringBuilder builder = new StringBuilder(label);
        builder.append(fragment).append(link);
        return builder.toString();
    }

    /**
     * throw null raises NullPointerException at once, so this never returns.
     */
    public static void unreachable(Object obj) {
        throw null;
    }

    /**
     * Multiplies before dividing, so integer truncation happens once: (7, 3, 2, 1) gives 21 / 2 +
     * 1 = 11. The product can overflow int, and a divisor of 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier) / divisor + offset;
    }

    /**
     * The returned string includes whatever the caller's builder held before this call.
     */
    public static String appendRecyclerViewText(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String concatThree(String prefix, String suffix, String postfix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(suffix);
        stringBuilder.append(postfix);
        return stringBuilder.toString();
    }

    /**
     * Shifts value by oldBase, scales by newBase and adds offset: (5, 1, 2, 3) gives (5 - 1) * 2 +
     * 3 = 11.
     */
    public static float scaleAndOffsetFloat(float value, float oldBase, float newBase, float offset) {
        return ((value - oldBase) * newBase) + offset;
    }

    public static String appendInt(String str, int number) {
        StringBuilder builder = new StringBuilder(str);
        builder.append(number);
        return builder.toString();
    }

    /**
     * Also throws NullPointerException whatever the arguments are.
     */
    public static void unreachableClass(int value, int min, Class cls) {
        throw null;
    }

    public static String concatMixed(String prefix, int number1, String middle, int number2) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(number1);
        builder.append(middle);
        builder.append(number2);
        return builder.toString();
    }

    /**
     * Returns the builder itself, unlike concatMixedString, so the caller can keep appending to
     * it.
     */
    public static StringBuilder buildMixed(String prefix, int number1, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(number1);
        builder.append(suffix);
        return builder;
    }

    public static String concatMixedString(String prefix, int number, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Adds the varint size of value1, treated as unsigned 32-bit, to the other two values. 300
     * needs 2 bytes, so (300, 5, 1) gives 8; any negative value1 counts as 5 bytes.
     */
    public static int sumWithCodedSize(int value1, int value2, int value3) {
        return CodedOutputStream.computeUInt32SizeNoTag(value1) + value2 + value3;
    }

    /**
     * Does nothing with the provider it is handed.
     */
    @Override
    public void handle(Provider provider) {
        // NO OP
    }

    /**
     * Ignores the scheduling outcome, including any exception passed in.
     */
    @Override
    public void onSchedule(Exception e) {

    }

    /**
     * Same as sumWithCodedSize with a fourth term added.
     */
    public static int sumWithSize(int value1, int value2, int value3, int value4) {
        return CodedOutputStream.computeUInt32SizeNoTag(value1) + value2 + value3 + value4;
    }

    public static String concatStrings(String left, String right) {
        return left + right;
    }

    /**
     * Throws NullPointerException regardless of its arguments.
     */
    public static void unreachableInt(Object obj, int x, int y, int z) {
        throw null;
    }

    public static String concat(String left, String right) {
        StringBuilder builder = new StringBuilder(left);
        builder.append(right);
        return builder.toString();
    }

    /**
     * Changes the caller's builder and returns its full contents, including any text it held
     * earlier.
     */
    public static String appendBoth(StringBuilder builder, String str1, String str2) {
        builder.append(str1);
        builder.append(str2);
        return builder.toString();
    }

    public static String concatThreeStrings(String left1, String right1, String left2) {
        return left1 + right1 + left2;
    }

    /**
     * Creates both handlers again on each call. A failure while constructing them is rethrown as
     * ServiceConfigurationError, the error type a service loader reports.
     */
    public static Iterator getDeferredHandlers() {
        try {
            CoroutineExceptionHandler[] handlerEntries = {new blCoroutineExceptionHandler(), new AndroidExceptionPreHandler()};
            return Arrays.asList(handlerEntries).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    /**
     * Returns a new one-element iterator holding a new dispatcher factory on each call; failures
     * are wrapped as in getDeferredHandlers.
     */
    public static Iterator getRegistrars() {
        try {
            MainDispatcherFactory[] registrars = {new AndroidDispatcherFactory()};
            return Arrays.asList(registrars).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }
}
