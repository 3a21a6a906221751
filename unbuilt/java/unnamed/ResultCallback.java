/*
 * Extends Continuation2 with ways to resume using a value plus a cancellation callback, a
 * dispatcher, a token or an exception. tryResumeWithException reports its outcome as a boolean.
 */
package unnamed;

public interface ResultCallback<T> extends Continuation2<T> {
   PrefStore tryResumeWith(Object value, LifecycleFunction onCancellation);

   void dispatchResume(BaseCoroutineDispatcher dispatcher, VoidValue value);

   void completeResume(Object token);

   void resumeCancellable(T value, LifecycleFunction<? super Throwable, VoidValue> onCancellation);

   boolean tryResumeWithException(Throwable exception);
}
