/*
 * Contract for a receiver of E values: accept, cancel, completion check, close-handler
 * registration and resume.
 */
package unnamed;

public interface ResultConsumer<E> {
    boolean cancel(Throwable th);

    boolean isDone();

    Object accept(E obj);

    void register(CloseHandler handler);

    Object resume(Payload payload, SendContinuation continuation);
}
