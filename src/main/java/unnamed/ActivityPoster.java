/*
 * Lets callers run a Task2 now or after a delay in milliseconds.
 */
package unnamed;

public interface ActivityPoster {
    void Post(final Task2 task);

    void PostDelayed(final Task2 task, final long delayMillis);
}
