/*
 * Answers SDK requests by event id with deferred results and receives event notifications.
 */
package unnamed;

public interface EventListener {
    DeferredValue request(long eventId, SdkRequest sdkRequest, CoroutineContext context);
    void notifyEvent(long eventId, EventPayload payload);
}
